/*
 * Builds store links for this app's package: a market-scheme URI for the store app and an https
 * link to the web store page.
 */
package com.soldetix.utils;

import android.content.Context;

public class StoreLinks {

	public static String getMarketUrl(Context context) {
		return "market://details?id=" + context.getApplicationInfo().packageName;
	}

	public static String getWebStoreUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName;
	}
}
