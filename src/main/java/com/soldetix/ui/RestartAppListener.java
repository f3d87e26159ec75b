package com.soldetix.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.soldetix.utils.AlarmScheduler;

class RestartAppListener implements DialogInterface.OnClickListener {
    final AppPreferencesActivity activity;
    
    RestartAppListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    /**
     * Schedules a relaunch of the main activity 100 ms from now, then ends the process.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent mStartActivity = new Intent(activity, SoldeTixActivity.class);              
        int mPendingIntentId = 22222;   
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, mPendingIntentId, mStartActivity,                   
                PendingIntent.FLAG_UPDATE_CURRENT);   
        AlarmScheduler as = new AlarmScheduler((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));                    
        // The alarm must be set before System.exit, since no code after it runs. RTC does not wake
        // a sleeping device.
        as.setExactCompat(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        System.exit(0);
    }
}
