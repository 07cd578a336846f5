/*
 * Adds Universal Image Loader support to the base activity. On creation it builds one
 * DisplayImageOptions from the placeholder images supplied by the application object, with memory
 * and disk caching and ARGB_8888 bitmaps. Two pause flags are carried across recreation through
 * the saved-state bundle. The inner MyListener, when passed to the image loader, toggles the
 * window's progress spinner and counts load starts made while offline.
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

public abstract class BaseActivity_UniversalImageLoader extends BaseActivity {
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private YqyAppContext_UniversalImageLoader appContext_UniversalImageLoader;

	protected DisplayImageOptions options;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = false;
	/**
	 * Counts offline load starts and goes back to 0 each time it reaches 25.
	 */
	protected int loadNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The cast requires the application class to be YqyAppContext_UniversalImageLoader; any
		// other Application type throws ClassCastException here.
		appContext_UniversalImageLoader = (YqyAppContext_UniversalImageLoader) getApplicationContext();
		options = new DisplayImageOptions.Builder().showStubImage(appContext_UniversalImageLoader.getImageStub()).showImageForEmptyUri(appContext_UniversalImageLoader.getImageEmpty())
				.showImageOnFail(appContext_UniversalImageLoader.getImageFail()).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// options is built before super.onCreate, so it is already set while BaseActivity.onCreate
		// and any subclass code after it run.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Missing keys fall back to false, which matches the field defaults.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected class MyListener implements ImageLoadingListener {

		public MyListener() {
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// Turns on the window's indeterminate progress indicator; each of the other three
			// callbacks turns it off again.
			setProgressBarIndeterminateVisibility(true);

			// every 25th load attempt while offline shows a hint
			if (!NetWorkUtil.isNetworkAvailable(BaseActivity_UniversalImageLoader.this) && ++loadNum == 25) {
				Toast.makeText(BaseActivity_UniversalImageLoader.this, "please check you network", Toast.LENGTH_SHORT).show();
				// Resetting starts the next count of 25. Online starts never reach the increment
				// because && short-circuits, so only offline attempts are counted.
				loadNum = 0;
			}

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			setProgressBarIndeterminateVisibility(false);
		}

	}
}
