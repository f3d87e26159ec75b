package com.soldetix.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.soldetix.utils.EventTracker;

final class RateLaterListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final SharedPreferences.Editor editor;

    RateLaterListener(Activity paramActivity, SharedPreferences.Editor paramEditor) {
        this.activity = paramActivity;
        this.editor = paramEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        EventTracker.trackRateMe(activity, "show later");
        Long longRemindMeLater = System.currentTimeMillis();
        // Overwrites the first-launch date with now, so the five-day wait restarts and the prompt
        // returns five days after this tap.
        editor.putLong("date_first_launch", longRemindMeLater);
        editor.commit();
        dialog.dismiss();
    }
}
