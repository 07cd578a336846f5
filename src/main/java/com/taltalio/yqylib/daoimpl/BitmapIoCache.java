/*
 * Holds one instance, created when the class loads and returned by getInstact, so every caller
 * shares the same object.
 */
package com.taltalio.yqylib.daoimpl;

import com.taltalio.yqylib.dao.YqyBitmapIoCache;

public class BitmapIoCache implements YqyBitmapIoCache {
	private static final BitmapIoCache instance = new BitmapIoCache();

	public static BitmapIoCache getInstact() {
		return instance;
	}
}
