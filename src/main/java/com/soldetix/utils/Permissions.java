/*
 * Checks runtime permissions through the support library and, via checkOrRequestPermissions, asks
 * the user for missing ones. That method returns true only when all are already granted. Otherwise
 * it starts the request and returns false, and the outcome reaches the activity later under the
 * given request code.
 */
package com.soldetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Compatibility wrapper over runtime permissions API introduced in Android M
 */
public class Permissions {

	public static boolean checkOrRequestPermissions(Activity activity, int permissionRequest, String... permissions) {
		if (hasPermissions(activity, permissions)) {
			return true;
		}
		else {
			android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, permissionRequest);
			return false;
		}
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		// A null context, a null array or an empty array all count as granted.
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean hasPermission(Context context, String permission) {
		return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
