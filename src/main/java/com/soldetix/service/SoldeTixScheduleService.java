/*
 * Handles scheduler work one intent at a time on the IntentService worker thread. The work is
 * applying a scheduled period, checking the current profile again, or applying user edits to a
 * profile, and each ends in a reschedule through the Scheduler singleton. Intent redelivery is on,
 * so an intent whose handling was cut off by a killed process is delivered again, and
 * onStartCommand logs when that happens. First-run setup runs in onCreate, before any intent is
 * handled.
 */
package com.soldetix.service;

import android.app.IntentService;
import android.content.Intent;

import com.soldetix.utils.EventTracker;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.FirstRunHelper;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class SoldeTixScheduleService extends IntentService {
    private static final String logTag = LogTag.withTag("SchedulerService");


    public SoldeTixScheduleService() {
        super("SoldeTixScheduleService");

        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        ExceptionLogger.install();

        super.onCreate();
        // Called on every creation of the service, including each time it is created again after
        // the intent queue emptied and it stopped.
        FirstRunHelper.runFirstRunSetup(this);
        Logger.info(logTag, "Schedule service Start!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((flags & START_FLAG_REDELIVERY) != 0)
            Logger.warn(logTag, "Seams that handling intent was REDELIVERED. Could be the reason of killed service.");

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(logTag, "Schedule service Stop!");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ExceptionLogger.install();
        if (intent == null)
            return;

        try {
            // 1 applies a scheduled task, then reschedules; 2 checks the current profile first;
            // 3 applies user profile edits. -1000 is the "no profile id" value used across these
            // receivers.
            int commandType = intent.getIntExtra("Command", 0);
            switch (commandType) {
                case 1:
                    // The current profile is checked only when applyPeriod returns nonzero.
                    boolean checkCurrent = runTask(intent) != 0;
                    rescheduleTasks(checkCurrent, false, -1000);
                    break;

                case 2:
                    rescheduleTasks(true, false, -1000);
                    break;

                case 3:
                    Logger.info(logTag, "Request for apply profile changes");
                    rescheduleTasks(true, true, intent.getLongExtra("ProfileId", -1000));
                    break;
            }

        } catch (Exception ex) {
            String logMsg = "Critical error in scheduler service\n" + ExceptionLogger.stackTraceToString(ex);
            Logger.error(logTag, logMsg);
            EventTracker.trackBooleanEvent(this, logMsg, false);
        }

        // Reached after success and after a caught exception alike, so the wake lock is released
        // after each handled intent.
        WakeLockHelper.releaseWakeLock("SoldeTixScheduleService.onHandleIntent");
    }

    private void rescheduleTasks(boolean checkCurrent, boolean userRequest, long id) {
        Scheduler.getInstance(getApplicationContext()).reschedule(checkCurrent, userRequest, id);
        Logger.info(logTag, "Reschedule tasks from service!");
    }

    private int runTask(Intent intent) {
        // A missing "Task" extra gives null, and the applyPeriod call then throws. The catch in
        // onHandleIntent logs this and tracks it.
        ScheduledPeriod task = intent.getParcelableExtra("Task");
        return task.applyPeriod(getApplicationContext());
    }
}
