/*
 * When the "cancel" extra is true, only cancels the paused-profile notification. Otherwise it
 * resumes the profile named by "profileId" through ProfileDismissHelper.resumeProfile. The wake
 * lock taken on entry is released on both paths.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.ui.ProfileNotifications;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.ProfileDismissHelper;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnResume extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnResume");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnResume");
        ExceptionLogger.install();

        boolean cancelNotificationOnly = intent.getBooleanExtra("cancel", false);
        if (cancelNotificationOnly) {
            Logger.info(logTag, "Cancel waiting for resume");
            ProfileNotifications.cancelPausedProfileNotification(context);
        } else {
            long profileId = intent.getLongExtra("profileId", -1000L);

            ProfileRepository repository = new ProfileRepository(context);
            Profile profile = repository.findProfile(profileId);
            // Only a missing profile is rejected here. Unlike in OnDismiss, a disabled profile is
            // still passed to resumeProfile.
            if (profile == null) {
                Logger.warn(logTag, "Profile not found!");

            } else {
                Logger.info(logTag, "Resume profile");
                ProfileDismissHelper.resumeProfile(context, profile);
            }
        }

        WakeLockHelper.releaseWakeLock("OnResume");
    }


}
