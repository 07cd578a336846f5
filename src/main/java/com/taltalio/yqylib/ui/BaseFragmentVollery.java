package com.taltalio.yqylib.ui;

import android.os.Bundle;

import com.taltalio.yqylib.YqyAppContextVollery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Fragment version of BaseActivityVollery. getActivity() must be non-null in onCreate, and its
 * application must be a YqyAppContextVollery.
 */
public abstract class BaseFragmentVollery extends BaseFragment {
	protected RequestQueue mRequestQueue;
	protected YqyAppContextVollery contextVollery;
	protected ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueue = Volley.newRequestQueue(getActivity());
		contextVollery = (YqyAppContextVollery) getActivity().getApplicationContext();
		imageLoader = new ImageLoader(mRequestQueue, contextVollery.imageCache);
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
		mRequestQueue.cancelAll(this);
		super.onStop();
	}
}
