/*
 * Holds one instance, created when the class loads and returned by getInstact, so every caller
 * shares the same object.
 */
package com.taltalio.yqylib.daoimpl;

import com.taltalio.yqylib.dao.YqyScreenInfoUtil;

public class ScreenInfoUtil implements YqyScreenInfoUtil {
	private static final ScreenInfoUtil instance = new ScreenInfoUtil();

	public static ScreenInfoUtil getInstact() {
		return instance;
	}
}
