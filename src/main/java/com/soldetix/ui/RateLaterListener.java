/*
 * Handles the "later" button of the rating dialog: it logs the choice and restarts the five-day
 * wait.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.soldetix.utils.EventTracker;

final class RateLaterListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final SharedPreferences.Editor editor;

    RateLaterListener(Activity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        EventTracker.trackRateMe(activity, "show later");
        // Overwriting "date_first_launch" with the current time moves the next prompt to five days
        // after this tap. For example, tapping at time t makes shouldShowRateDialog return false
        // until t + 432000000.
        Long remindFrom = System.currentTimeMillis();
        editor.putLong("date_first_launch", remindFrom);
        editor.commit();
        dialog.dismiss();
    }
}
