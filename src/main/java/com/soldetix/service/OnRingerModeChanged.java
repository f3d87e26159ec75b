/*
 * Reacts to ringer mode changes by setting the ringer back to what the active profile's NightMode
 * asks for: 0 means silent and 1 means vibrate. The checks run in order: control period, then
 * current period, then the case where isSilentModeBlocked holds and only NightMode 1 is enforced,
 * then the user's block setting. When a correction is made, DismissProfileDialog opens as a new
 * task in restore mode.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.soldetix.data.Profile;
import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.ui.DismissProfileDialog;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.GlobalPrefs;
import com.soldetix.utils.VolumeHelper;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnRingerModeChanged extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnRingerModeChanged");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnRingerModeChanged");
        ExceptionLogger.install();

        try {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // If the broadcast has no EXTRA_RINGER_MODE, the mode is read from AudioManager
            // instead.
            int newRingerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, manager.getRingerMode());

            // The switch only logs. Unknown values go on to enforcement unchanged.
            switch (newRingerMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    Logger.info(logTag, "New ringer mode RINGER_MODE_NORMAL");
                    break;

                case AudioManager.RINGER_MODE_SILENT:
                    Logger.info(logTag, "New ringer mode RINGER_MODE_SILENT");
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    Logger.info(logTag, "New ringer mode RINGER_MODE_VIBRATE");
                    break;

            }

            enforceRingerMode(context, newRingerMode);

        } catch (Exception ex) {
            Logger.error(logTag, "Failed to get new ringer mode state\n%s", ExceptionLogger.stackTraceToString(ex));
        }

        WakeLockHelper.releaseWakeLock("OnRingerModeChanged");
    }

    private static void enforceRingerMode(Context context, int ringerMode) {
        if (!GlobalPrefs.isListenInPeriod(context)) {
            Logger.info(logTag, "Ringer mode will not be controlled");
            return;
        }

        PeriodStrategy period = Scheduler.getInstance(context).getCurrentProfile();
        if (period == null)
            return;

        // The profile is loaded again by id, so NightMode comes from the stored settings.
        Profile profile = new Profile(context, period.getProfile().profileId);
        int profileMode = profile.getIntSetting("NightMode");

        if (DeviceCompat.isSilentModeBlocked(context) && 1 != profileMode) {
            //priority mode dont intersect with ringer modes
            Logger.info(logTag, "Skip because of Android 5+");
        } else if (!AppPreferences.isBlockRingerMode(context)) {
            Logger.warn(logTag, "Ringer mode will not be blocked (because of user settings)");
        } else {
            /*
          if profile doesnt match current state we reset it to profile settings
         */
            boolean isWrongMode = applyRingerMode(context, profileMode, ringerMode);
            if (isWrongMode) {
                Logger.warn(logTag, "Wrong audio mode detected. Switching back to profile settings.");

                Intent restoreDialog = new Intent(context, DismissProfileDialog.class);
                restoreDialog.putExtra(DismissProfileDialog.EXTRA_PROFILE_ID, profile.getId());
                restoreDialog.putExtra(DismissProfileDialog.EXTRA_RESTORE_MODE, true);
                restoreDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(restoreDialog);
            }
        }
    }

    /**
     * Returns true only when it called setRingerMode. For example, profileMode 1 with nowMode
     * NORMAL sets VIBRATE and returns true. profileMode 1 with nowMode VIBRATE, or profileMode 2
     * with any mode, returns false and changes nothing.
     */
    private static boolean applyRingerMode(Context context, int profileMode, int nowMode) {
        boolean changed = true;

        // If setting the mode leads to another broadcast carrying the new mode, the check for that
        // broadcast finds a match and returns false, so no second dialog opens.
        if (0 == profileMode && AudioManager.RINGER_MODE_SILENT != nowMode)
            VolumeHelper.setRingerMode(context, AudioManager.RINGER_MODE_SILENT);
        else if (1 == profileMode && AudioManager.RINGER_MODE_VIBRATE != nowMode)
            VolumeHelper.setRingerMode(context, AudioManager.RINGER_MODE_VIBRATE);
        else {
            changed = false;
        }

        return changed;
    }

}
