package com.soldetix.security;

import android.app.Activity;
import android.content.Intent;

import com.soldetix.utils.EventTracker;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class LicenseRestorer {

    private static final String logTag = LogTag.withTag("LicenseRestorer");

    /**
     * Request code of the purchase screen, above the app's own codes.
     */
    static final int PURCHASE_REQUEST = 1001;

    /**
     * Purchases the billing library has kept in its store count again after a reinstall.
     */
    public static void restoreLicense(Activity activity) {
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
