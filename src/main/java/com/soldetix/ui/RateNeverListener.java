/*
 * Handles the "never" button of the rating dialog: it logs the choice and sets "dontshowagain".
 */
package com.soldetix.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.soldetix.utils.EventTracker;

final class RateNeverListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final SharedPreferences.Editor editor;

    RateNeverListener(Activity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        EventTracker.trackRateMe(activity, "do not show again");
        // Once this flag is committed, every later shouldShowRateDialog call returns false without
        // reading or writing the stored dates.
        editor.putBoolean("dontshowagain", true);
        editor.commit();
        dialog.dismiss();
    }
}
