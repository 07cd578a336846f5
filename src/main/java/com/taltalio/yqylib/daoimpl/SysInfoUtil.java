/*
 * Holds one instance, created at class load and returned by getInstact, so all callers share it.
 */
package com.taltalio.yqylib.daoimpl;

import com.taltalio.yqylib.dao.YqySysInfoUtil;

public class SysInfoUtil implements YqySysInfoUtil {
	private static final SysInfoUtil instance = new SysInfoUtil();

	public static SysInfoUtil getInstact() {
		return instance;
	}
}
