/*
 * Fragment counterpart of the image-loader base. After the fragment's own creation it builds the
 * same cached ARGB_8888 DisplayImageOptions from the application's placeholder images. Its
 * MyListener drives the host activity's progress spinner and counts offline load starts.
 * pauseOnScroll and pauseOnFling are not saved or restored here, so they fall back to false
 * whenever the fragment is recreated.
 */
package com.taltalio.yqylib.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.taltalio.yqylib.YqyAppContext_UniversalImageLoader;
import com.taltalio.yqylib.daoimpl.NetWorkUtil;

public abstract class BaseFragment_UniversalImageLoader extends BaseFragment {
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private YqyAppContext_UniversalImageLoader appContext_UniversalImageLoader;

	protected DisplayImageOptions options;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = false;
	/**
	 * Each fragment instance keeps its own counter of offline starts toward 25.
	 */
	protected int loadNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first here, so options is still null while the parent's onCreate
		// executes.
		super.onCreate(savedInstanceState);
		// Needs an attached host, and the cast requires the application to be
		// YqyAppContext_UniversalImageLoader, otherwise it throws ClassCastException.
		appContext_UniversalImageLoader = (YqyAppContext_UniversalImageLoader) getActivity().getApplicationContext();
		options = new DisplayImageOptions.Builder().showStubImage(appContext_UniversalImageLoader.getImageStub()).showImageForEmptyUri(appContext_UniversalImageLoader.getImageEmpty())
				.showImageOnFail(appContext_UniversalImageLoader.getImageFail()).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected class MyListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Drives the host activity's title-bar spinner; once the fragment is detached there is
			// none, and the callbacks do nothing.
			if (getActivity() == null) {
				return;
			}
			getActivity().setProgressBarIndeterminateVisibility(true);

			// every 25th load attempt while offline shows a hint
			if (!NetWorkUtil.isNetworkAvailable(getActivity()) && ++loadNum == 25) {
				Toast.makeText(getActivity(), "please check you network", Toast.LENGTH_SHORT).show();
				loadNum = 0;
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Same detach guard as in onLoadingStarted; a load that ends after detach leaves the
			// spinner untouched.
			if (getActivity() == null) {
				return;
			}
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (getActivity() == null) {
				return;
			}
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (getActivity() == null) {
				return;
			}
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

	}
}
