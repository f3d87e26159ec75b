/*
 * On device boot, ends whatever profile period the Scheduler still holds as current, then starts
 * SoldeTixScheduleService with command 2 so the schedule is built again.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnBootReceiver extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnBootReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock is taken before any other work in this receiver.
        WakeLockHelper.acquireWakeLock(context, "OnBootReceiver.onReceive");
        ExceptionLogger.install();

        cancelLastProfile(context);

        Intent schedulerService = new Intent(context, SoldeTixScheduleService.class);
        // Command 2 checks the current profile and reschedules all tasks.
        schedulerService.putExtra("Command", 2);
        context.startService(schedulerService);
        Logger.info(logTag, "Start of service on device boot.");
    }

    /**
     * The period still marked current from before the reboot is finished and set to null before
     * the service starts, so command 2 begins with no current profile.
     */
    private void cancelLastProfile(Context context) {
        PeriodStrategy activeProfile = Scheduler.getInstance(context).getCurrentProfile();
        if (activeProfile != null) {
            Logger.info(logTag, "Cancel last active profile");

            activeProfile.finishPeriod();
            Scheduler.getInstance(context).setCurrentProfile(null);
        }
    }

}
