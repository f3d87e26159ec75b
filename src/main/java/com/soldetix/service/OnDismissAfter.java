/*
 * Ends a manual profile once its delay is over. The profile named by "profileId" is marked
 * disabled and saved, the schedule service is started with command 2, and the manual profile
 * widget is asked to refresh. A profile that is missing or already disabled is only logged, so a
 * repeated broadcast for the same profile changes nothing.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;
import com.soldetix.widget.ManualProfileWidget;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class OnDismissAfter extends BroadcastReceiver {
    private static final String logTag = LogTag.withTag("OnDismissAfter");

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context, "OnDismissAfter");
        ExceptionLogger.install();

        Logger.info(logTag, "Dismissing manual profile with delay");
        long profileId = intent.getLongExtra("profileId", -1000L);

        ProfileRepository repository = new ProfileRepository(context);
        Profile profile = repository.findProfile(profileId);
        if (profile == null || !profile.getBooleanSetting("Enabled")) {
            Logger.warn(logTag, "Profile not found!");
        }
        else {
            // The disabled flag is saved before the schedule service is started, so the reschedule
            // request comes after the stored change.
            profile.putSetting("Enabled", Boolean.valueOf(false));
            profile.save();
            Logger.info(logTag, "Profile dismissed");

            Intent notificationService = new Intent(context, SoldeTixScheduleService.class);
            // Command 2 checks the current profile and reschedules all tasks.
            notificationService.putExtra("Command", 2);
            context.startService(notificationService);

            // Sent as a plain broadcast with no package set, so any receiver for
            // ManualProfileWidget.refreshAction gets it.
            Intent refresh = new Intent(ManualProfileWidget.refreshAction);
            context.sendBroadcast(refresh);
        }

        WakeLockHelper.releaseWakeLock("OnDismissAfter");
    }
}
