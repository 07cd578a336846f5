/*
 * Builds a Volley queue per fragment from its host activity in onCreate, wires an image loader to
 * the application-wide cache, and cancels requests tagged with the fragment on stop and destroy.
 * onCreate must have run before onStop or onDestroy, since both use mRequestQueue.
 */
package com.taltalio.yqylib.ui;

import android.os.Bundle;

import com.taltalio.yqylib.YqyAppContextVolley;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Fragment version of BaseActivityVolley. getActivity() must be non-null in onCreate, and its
 * application must be a YqyAppContextVolley.
 */
public abstract class BaseFragmentVolley extends BaseFragment {
	protected RequestQueue mRequestQueue;
	protected YqyAppContextVolley contextVolley;
	protected ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue takes the activity as its context, but requests are tagged and cancelled by
		// the fragment, so callers must call setTag with the fragment.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		contextVolley = (YqyAppContextVolley) getActivity().getApplicationContext();
		// Sharing contextVolley.imageCache lets images loaded here be found by the loaders of
		// other screens.
		imageLoader = new ImageLoader(mRequestQueue, contextVolley.imageCache);
	}

	@Override
	public void onDestroy() {
		// Pending requests tagged with this fragment are dropped and the queue's threads stopped
		// before teardown. onStop cancels the requests earlier.
		mRequestQueue.cancelAll(this);
		mRequestQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Requests tagged with this fragment are cancelled before the fragment stops, so their
		// replies are not delivered to a hidden screen.
		mRequestQueue.cancelAll(this);
		super.onStop();
	}
}
