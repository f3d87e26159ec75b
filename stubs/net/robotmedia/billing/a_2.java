/*
 * Stand-in for the billing library's entry point, which cannot be had here. There is no store app
 * and no network behind it: it keeps the configuration it is given, knows no price, and a purchase
 * or restore request brings nothing, so the purchase store (a.a) stays unpaid.
 */
package net.robotmedia.billing;

import android.app.Activity;
import android.content.Context;

public class a_2 {

	private static c_2 configuration;

	public static void a(c_2 config) {
		configuration = config;
	}

	/** Asks the store to buy productId; with no store the request goes unanswered. */
	public static void a(Activity activity, String productId) {
	}

	/** Asks the store for the user's earlier purchases; with no store none comes back. */
	public static void c(Context context) {
	}

	/** The store's price of productId; with no store there is none. */
	public static String b(String productId) {
		return null;
	}
}
