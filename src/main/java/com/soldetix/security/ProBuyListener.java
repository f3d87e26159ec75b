/*
 * Buy button of the pro-only dialog. A click records the interest, then opens PurchaseActivity for
 * a result, passing the feature on as the reason that start tracks.
 */
package com.soldetix.security;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldetix.utils.EventTracker;

class ProBuyListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String feature;

    ProBuyListener(Activity activity, String feature) {
        this.activity = activity;
        this.feature = feature;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventTracker.trackReadAboutPro(activity);
        PurchaseActivity.start(activity, feature);
    }
}
