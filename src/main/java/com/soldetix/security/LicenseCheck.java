/*
 * Decides the user's licence in a fixed order: the e.a check on "pro_license" wins over an
 * accepted promo code, so getLicense returns PRO rather than PRO_PROMO when both hold. isPro,
 * which gates the cloud sale message, is true for any result other than FREE.
 */
package com.soldetix.security;

import android.content.Context;

import net.robotmedia.billing.a.c;
import net.robotmedia.billing.a.d;
import net.robotmedia.billing.a.e;

/**
 * The licence comes from the billing library's purchase store (PRO) or from a promo code the
 * licence server accepted (PRO_PROMO); anything else is FREE.
 */
public class LicenseCheck {

    static final String PRO_PRODUCT_ID = "pro_license";

    public static boolean isPro(Context context) {
        return getLicense(context) != LicenseType.FREE;
    }

    public static LicenseType getLicense(Context context) {
        if (e.a(context, PRO_PRODUCT_ID)) {
            return LicenseType.PRO;
        }
        if (PromoLicense.isActivated(context)) {
            return LicenseType.PRO_PROMO;
        }
        return LicenseType.FREE;
    }

    /**
     * The order id of the purchased pro product, or null when there is none.
     */
    public static String getProOrderId(Context context) {
        // Returns the order id of the first entry whose product is "pro_license" and whose state
        // is d.PURCHASED; entries in any other state are skipped.
        for (Object obj : e.a(context)) {
            c purchase = (c) obj;
            if (PRO_PRODUCT_ID.equals(purchase.productId) && purchase.state == d.PURCHASED) {
                return purchase.orderId;
            }
        }
        return null;
    }
}
