/*
 * Handles the "rate now" button: it logs the choice, opens the store page through openMarketPage,
 * then closes the dialog.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.soldetix.utils.EventTracker;

final class RateNowListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final SharedPreferences.Editor editor;

    RateNowListener(Activity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Logged as "go to Market", next to "show later" and "do not show again" from the other
        // two buttons.
        EventTracker.trackRateMe(activity, "go to Market");
        RateAppDialog.openMarketPage(activity, editor);
        dialog.dismiss();
    }
}
