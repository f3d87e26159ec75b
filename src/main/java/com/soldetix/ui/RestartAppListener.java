/*
 * Restarts the app from a dialog button. It sets an alarm to launch SoldeTixActivity 100 ms later
 * and then ends the process.
 */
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

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent restartIntent = new Intent(activity, SoldeTixActivity.class);
        int requestCode = 22222;
        // Request code 22222 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on repeated
        // restarts.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, requestCode, restartIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);   
        AlarmScheduler alarmScheduler = new AlarmScheduler((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The alarm has to be set before System.exit, because the system alarm service, not this
        // process, fires it 100 ms later. RTC does not wake a sleeping device.
        alarmScheduler.setExactCompat(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        // Ends the process at once; nothing after this click handler runs.
        System.exit(0);
    }
}
