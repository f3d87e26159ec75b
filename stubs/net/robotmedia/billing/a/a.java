/*
 * Stand-in for the billing library's purchase store: a small SQLite table that starts empty. No
 * store app and no network feed it, so it answers unpaid; only a direct call to a(c), which a
 * test makes through e.a(Context, c), records a purchase.
 */
package net.robotmedia.billing.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class a extends SQLiteOpenHelper {

	private final SQLiteDatabase db;

	public a(Context context) {
		super(context, "billing.db", null, 1);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE purchases (orderId TEXT PRIMARY KEY, productId TEXT, state TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void a(c purchase) {
		ContentValues values = new ContentValues();
		values.put("orderId", purchase.orderId);
		values.put("productId", purchase.productId);
		values.put("state", purchase.state.name());
		db.replace("purchases", null, values);
	}

	public void a() {
		close();
	}

	public Cursor a(String productId, d state) {
		return db.query("purchases", null, "productId = ? AND state = ?",
				new String[] { productId, state.name() }, null, null, null);
	}

	public Cursor b() {
		return db.query("purchases", null, null, null, null, null, null);
	}

	public static c a(Cursor cursor) {
		return new c(cursor.getString(cursor.getColumnIndexOrThrow("orderId")),
				cursor.getString(cursor.getColumnIndexOrThrow("productId")),
				d.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("state"))));
	}
}
