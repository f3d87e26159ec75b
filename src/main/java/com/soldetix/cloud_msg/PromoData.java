/*
 * Keeps one string in the private preferences file "cloud_msg" under "promo_id".
 * CloudMessageService reads it to decide whether a promo is new, and writes it through the
 * package-private storePromoId.
 */
package com.soldetix.cloud_msg;

import android.content.Context;

/**
 * The promo id of the last sale the cloud message announced; "" before any.
 */
public class PromoData {

    private static final String PREFS = "cloud_msg";
    private static final String PROMO_ID_KEY = "promo_id";

    public static String getStoredPromoId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PROMO_ID_KEY, "");
    }

    static void storePromoId(Context context, String promoId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PROMO_ID_KEY, promoId).commit();
    }
}
