/*
 * Dismisses the profile named by the "profileId" extra. When the "pause" extra is true, it also
 * shows a paused-profile notification carrying the profile's next finish time. A missing or
 * disabled profile is only logged, and the wake lock taken on entry is released on both paths.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.period.NightPeriodFactory;
import com.soldetix.ui.ProfileNotifications;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.ProfileDismissHelper;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnDismiss extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnDismiss");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnDismiss");
        ExceptionLogger.install();
        
        // -1000 is the id used when the extra is missing.
        long profileId = intent.getLongExtra("profileId", -1000L);
        boolean showPause = intent.getBooleanExtra("pause", false);

        ProfileRepository repository = new ProfileRepository(context);
        Profile profile = repository.findProfile(profileId);
        if (profile == null || !profile.getBooleanSetting("Enabled")) {
            Logger.warn(logTag, "Profile not found!");
        } else {
            Logger.info(logTag, "Dismissing profile");

            // Read before dismissProfile runs, so the value comes from the profile as it stood
            // when the broadcast arrived.
            long pauseTimeMinutes = NightPeriodFactory.create(profile).getNextFinish();

            ProfileDismissHelper.dismissProfile(context, profile);

            if (showPause)
                ProfileNotifications.showPausedProfileNotification(context, profile, pauseTimeMinutes);
        }

        WakeLockHelper.releaseWakeLock("OnDismiss");
    }
}
