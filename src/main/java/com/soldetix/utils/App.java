/*
 * Application subclass that, on creation, keeps the application context in a static field for
 * later static access, configures the logger and hands a BillingKeyProvider built from itself to
 * a_2.a. getVersionCode reads the installed package's versionCode through that stored context, so
 * it needs onCreate to have run first.
 */
package com.soldetix.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import net.drasarex.Logger;
import net.robotmedia.billing.a_2;

public class App extends Application {
	private static Context appContext;

	public static final byte licenseKey[] = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		Logger.configure(appContext, "SoldeTix", 3);

		a_2.a(new BillingKeyProvider(this));
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static int getVersionCode() {
		int result = 0;
		try {
			PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA);

			result = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// we know package name exactly, but do nothing anyway
		}
		// Stays 0 when the package lookup throws.
		return result;
	}
}
