/*
 * Holds one instance, created when the class loads and returned by getInstact, so every caller
 * shares the same object.
 */
package com.taltalio.yqylib.daoimpl;

import com.taltalio.yqylib.dao.YqyPreferencesUtil;

public class PreferencrsUtil implements YqyPreferencesUtil {
	private static final PreferencrsUtil instance = new PreferencrsUtil();

	public static PreferencrsUtil getInstact() {
		return instance;
	}
}
