/*
 * Holds one image cache for the whole process, so the Volley image loaders each screen creates all
 * read and fill the same bitmaps, keyed by URL.
 */
package com.taltalio.yqylib;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Application for Volley screens: their image loaders share this in-memory cache.
 */
public class YqyAppContextVolley extends Application {
	public ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
		// LruCache's default sizeOf counts each entry as 1, so this keeps at most 20 bitmaps and
		// evicts the least recently used.
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	};
}
