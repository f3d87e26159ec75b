/*
 * Static synchronized helpers, each of which creates a new a from the Context, makes one call on
 * it, and then calls its no-argument a() before returning. b counts the rows of the cursor
 * returned by a(productId, d.PURCHASED), giving zero when that cursor is null. The boolean a
 * reports whether that count is above zero.
 */
package net.robotmedia.billing.a;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class e {

	public static synchronized void a(Context context, c purchase) {
		a db = new a(context);
		db.a(purchase);
		db.a();
	}

	public static synchronized boolean a(Context context, String productId) {
		return b(context, productId) > 0;
	}

	public static synchronized int b(Context context, String productId) {
		int count = 0;
		a db = new a(context);
		Cursor cursor = db.a(productId, d.PURCHASED);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		db.a();
		return count;

	}

	public static synchronized List a(Context context) {
		List purchases;
		a db = new a(context);
		Cursor cursor = db.b();
		purchases = a(cursor);
		db.a();
		return purchases;
	}

	/**
	 * The cursor starts before its first row, so moveToNext visits each row and adds a.a(c) for
	 * it. A null cursor yields an empty list; a non-null cursor is closed here once the loop ends.
	 */
	private static List a(Cursor c) {
		List purchases = new ArrayList();
		if (c != null) {
			while (c.moveToNext()) {
				purchases.add(a.a(c));
			}
			c.close();
		}
		return purchases;
	}

}
