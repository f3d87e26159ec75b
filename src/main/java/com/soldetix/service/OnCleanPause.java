/*
 * Runs when a scheduled pause cleanup fires. It removes the paused-profile notification and holds
 * a wake lock under the "OnCleanPause" tag for just that call.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.ui.ProfileNotifications;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnCleanPause extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnCleanPause");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnCleanPause");
        ExceptionLogger.install();

        Logger.info(logTag, "Scheduled cleaning up pause notification");
        ProfileNotifications.cancelPausedProfileNotification(context);

        WakeLockHelper.releaseWakeLock("OnCleanPause");
    }
}
