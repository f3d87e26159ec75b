/*
 * Stand-in for the analytics library's activity tracker, which cannot be had here. Every call
 * does nothing.
 */
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;

public class p {

	private static final p instance = new p();

	public static p a(Context context) {
		return instance;
	}

	public void a(Activity activity) {
	}

	public void b(Activity activity) {
	}
}
