/*
 * Gives each activity screen its own Volley request queue and an image loader backed by the
 * application's shared cache, and cancels the screen's requests when it stops or is destroyed.
 * cancelAll(this) only finds requests whose tag is the activity itself, so callers must tag their
 * requests that way.
 */
package com.taltalio.yqylib.ui;

import android.os.Bundle;

import com.taltalio.yqylib.YqyAppContextVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Each activity gets its own request queue. The application object must be a YqyAppContextVolley,
 * or the cast in onCreate throws.
 */
public abstract class BaseActivityVolley extends BaseActivity {
	protected RequestQueue mRequestQueue;
	protected YqyAppContextVolley contextVolley;
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volley.newRequestQueue creates the queue and starts its dispatcher threads, so the queue
		// is usable as soon as onCreate returns.
		mRequestQueue = Volley.newRequestQueue(this);
		contextVolley = (YqyAppContextVolley) getApplicationContext();
		// Bitmaps fetched by this loader land in the application-wide cache, so another screen
		// loading the same URL finds them there.
		imageLoader = new ImageLoader(mRequestQueue, contextVolley.imageCache);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestQueue.cancelAll(this);
		// stop ends the dispatcher threads that newRequestQueue started in onCreate.
		mRequestQueue.stop();
	}

	@Override
	public void onStop() {
		// Requests tagged with this activity are cancelled before the screen stops, so their
		// replies are not delivered to a hidden screen.
		mRequestQueue.cancelAll(this);
		super.onStop();
	}

}
