/*
 * Reports whether a package is installed by asking the package manager for its info; an absent
 * package surfaces as NameNotFoundException and yields false.
 */
package com.quasator.crackscreen;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPackage {

	/**
	 * 包是否已安装
	 */
	public boolean isInstall(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
