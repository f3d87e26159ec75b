/*
 * Looks up an installed package's ApplicationInfo or PackageInfo with no extra flags. The
 * not-installed exception becomes a null result, so callers test for null instead of catching.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfos {

	public static ApplicationInfo findApplicationInfo(Context context, String packageName) {
		ApplicationInfo result = null;
		try {
			result = context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: null is returned
		}
		return result;
	}

	public static PackageInfo findPackageInfo(Context context, String packageName) {
		PackageInfo result = null;
		try {
			result = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: null is returned
		}
		return result;
	}
}
