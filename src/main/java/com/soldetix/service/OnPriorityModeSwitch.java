/*
 * Handles a delayed broadcast that rolls priority mode back, through
 * PriorityMode.restorePriorityMode, for the profile in the "ProfileID" extra. It does nothing when
 * that extra is missing or when outside the control period. Any exception is logged and sent to
 * EventTracker, and the wake lock is released on every path because nothing escapes the try block.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.data.Profile;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.GlobalPrefs;
import com.soldetix.utils.PriorityMode;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnPriorityModeSwitch extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnPriorityModeSwitch");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnPriorityModeSwitch");
        ExceptionLogger.install();

        try {
            if (!intent.hasExtra("ProfileID")) {
                Logger.warn(logTag, "Can't rollback back priority mode. Have no extra");
            } else if (!GlobalPrefs.isListenInPeriod(context)) {
                Logger.info(logTag, "Pending priority switch skipped (out of control period)");
            } else {
                long profileId = intent.getLongExtra("ProfileID", -1000);
                // The profile is built straight from the id, with no repository lookup or enabled
                // check as OnDismiss does. The extra's presence was checked above.
                Profile profile = new Profile(context, profileId);
                Logger.info(logTag, "Pending priority mode roll back to none");
                PriorityMode.restorePriorityMode(context, profile);
            }
        } catch (Exception ex) {
            String logMsg = "Critical error in OnPriorityModeSwitch\n" + ExceptionLogger.stackTraceToString(ex);
            Logger.error(logTag, logMsg);
            EventTracker.trackBooleanEvent(context, logMsg, false);
        }

        WakeLockHelper.releaseWakeLock("OnPriorityModeSwitch");
    }
}
