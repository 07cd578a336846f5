/*
 * Empty marker interface with no methods, implemented by the PreferencrsUtil singleton.
 */
package com.taltalio.yqylib.dao;

public interface YqyPreferencesUtil {
}
