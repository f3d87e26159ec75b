/*
 * Receives the task alarm armed by Scheduler.scheduleTaskAlarm and rebuilds the ScheduledPeriod
 * from the marshalled bytes in the Task extra. It then starts SoldeTixScheduleService with command
 * 1 and that period.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;

public class OnTaskReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnDismissAfter");
        ExceptionLogger.install();
        Intent taskIntent = new Intent(context, SoldeTixScheduleService.class);
        taskIntent.putExtra("Command", 1);
        byte[] periodByteArray = intent.getByteArrayExtra("Task");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(periodByteArray, 0, periodByteArray.length);
        // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
        // the ScheduledPeriod constructor reads from it.
        parcel.setDataPosition(0);
        ScheduledPeriod event = new ScheduledPeriod(parcel);
        parcel.recycle();
        taskIntent.putExtra("Task", event);
        context.startService(taskIntent);
    }
}
