/*
 * Holds the request code shared by PurchaseActivity.start and the caller's result handling. It
 * also holds a restore step that reads the licence again right after a_2.c returns, and logs and
 * tracks a PRO result.
 */
package com.soldetix.security;

import android.app.Activity;
import android.content.Intent;

import com.soldetix.utils.EventTracker;

import net.drasarex.LogTag;
import net.drasarex.Logger;
import net.robotmedia.billing.a_2;

public class LicenseRestorer {

    private static final String logTag = LogTag.withTag("LicenseRestorer");

    /**
     * Request code of the purchase screen, above the app's own codes.
     */
    static final int PURCHASE_REQUEST = 1001;

    /**
     * Asks the billing library to bring back the user's earlier purchases into its store.
     */
    public static void restoreLicense(Activity activity) {
        a_2.c(activity);
        // Only PRO counts as restored here. A PRO_PROMO user still gets the "No purchase to
        // restore" log.
        if (LicenseCheck.getLicense(activity) == LicenseType.PRO) {
            Logger.info(logTag, "PRO license restored");
            EventTracker.trackProRestored(activity);
        } else {
            Logger.info(logTag, "No purchase to restore");
        }
    }

    /**
     * Consumes the purchase screen's result; every other result is left to the caller.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == PURCHASE_REQUEST;
    }
}
