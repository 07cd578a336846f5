/*
 * Configures the Universal Image Loader singleton once, at application start, and exposes the
 * drawable ids that screens use while an image loads, for an empty uri and after a failed load.
 */
package com.taltalio.yqylib;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application for Universal Image Loader screens: sets up the shared ImageLoader and gives the
 * images shown while loading, for an empty uri and on failure.
 */
public class YqyAppContext_UniversalImageLoader extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so screens find the singleton
		// already configured with the library defaults.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public int getImageStub() {
		return R.drawable.yqy_image_stub;
	}

	public int getImageEmpty() {
		return R.drawable.yqy_image_empty;
	}

	public int getImageFail() {
		return R.drawable.yqy_image_fail;
	}
}
