/*
 * Holds one instance, created at class load and returned by getInstact, so all callers share it.
 */
package com.taltalio.yqylib.daoimpl;

import com.taltalio.yqylib.dao.YqyLangInfoUtil;

public class LangInfoUtil implements YqyLangInfoUtil {
	private static final LangInfoUtil instance = new LangInfoUtil();

	public static LangInfoUtil getInstact() {
		return instance;
	}
}
