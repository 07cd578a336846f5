/*
 * Holds one instance, created at class load and returned by getInstanct, so all callers share it.
 */
package com.taltalio.yqylib.daoimpl;

import com.taltalio.yqylib.dao.YqyBitmapUtil;

public class BitmapUtil implements YqyBitmapUtil {
	private static final BitmapUtil instance = new BitmapUtil();

	public static BitmapUtil getInstanct() {
		return instance;
	}
}
