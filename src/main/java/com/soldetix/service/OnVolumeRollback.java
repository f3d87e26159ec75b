/*
 * Sets the volume level carried in the Volume extra through StreamVolumeChanger.setVolumeLevel.
 * The whole call runs under a wake lock that is released on every path, including after a caught
 * failure.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.soldetix.utils.EventTracker;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.StreamVolumeChanger;
import com.soldetix.utils.VolumeHelper;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnVolumeRollback extends BroadcastReceiver {
    private final static String logTag = LogTag.withTag("OnVolumeRollback");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnVolumeRollback");
        ExceptionLogger.install();

        try {
            if (intent.hasExtra("Volume")) {
                // hasExtra is already true here, so the default of maximum alarm-stream volume
                // applies only when Volume is present but not stored as an int.
                int volume = intent.getIntExtra("Volume", VolumeHelper.getMaxVolume(context, AudioManager.STREAM_ALARM));
                StreamVolumeChanger.setVolumeLevel(context, volume);
                Logger.info(logTag, "Pending volume roll back to %d", volume);

            } else {
                Logger.warn(logTag, "Can't rollback volume. Have no extra");
            }
        } catch (Exception e) {
            String msg = "Critical error in OnVolumeRollback\n" +
                    ExceptionLogger.stackTraceToString(e);
            Logger.error(logTag, msg);
            EventTracker.trackBooleanEvent(context, msg, false);
        }
        WakeLockHelper.releaseWakeLock("OnVolumeRollback");
    }
}
