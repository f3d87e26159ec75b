/*
 * Builds category, action and label strings for purchase, rating, price, sale and promo events and
 * hands them to sendEvent, whose body is empty. trackBooleanEvent and trackPlaceholder have empty
 * bodies too, so no method here has any effect beyond building strings.
 */
package com.soldetix.utils;

import android.content.Context;

public class EventTracker {

    public static void trackReadAboutPro(Context context) {
        EventTracker.sendEvent(context, "purchases", "read about PRO license", "read about PRO license");
    }

    public static void trackStartPurchase(Context context, String reason) {
        // The label joins a prefix with the reason; for example, reason "menu" gives
        // "buyreason_menu".
        EventTracker.sendEvent(context, "purchases", "start PRO license purchase", "buyreason_" + reason);
    }

    public static void trackProRestored(Context context) {
        EventTracker.sendEvent(context, "purchases", "PRO license restored", "PRO license restored");
    }

    public static void trackRateMe(Context context, String reason) {
        // The reason serves as both the action and the label.
        EventTracker.sendEvent(context, "rateMe", reason, reason);
    }

    public static void trackPriceUpdated(Context context) {
        EventTracker.sendEvent(context, "price", "price updated", "price updated");
    }

    public static void trackSaleShown(Context context) {
        EventTracker.sendEvent(context, "sale", "sale msg shown", "sale msg shown");
    }

    public static void trackBooleanEvent(Context context, String switchName, boolean switcherState) {
    }

    public static void trackPlaceholder(Context context, String placeHolder) {}

    // Event reporting is disabled: events are dropped
    private static void sendEvent(Context context, String category, String action, String label) {
    }

    public static void trackPromoCode(Context context, String promoCode) {
        // The raw promo code is passed as the label.
        sendEvent(context, "promo", "promo_code_activation", promoCode);
    }
}
