/*
 * Pauses or resumes a profile, then starts the schedule service with command 2. A manual profile
 * is toggled through its Enabled setting, and the manual-profile widgets are told to redraw. A
 * scheduled profile is paused by a DismissTill timestamp and resumed by setting that timestamp to
 * zero.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.Intent;

import com.soldetix.period.NightPeriod;
import com.soldetix.period.NightPeriodFactory;
import com.soldetix.data.Profile;
import com.soldetix.service.SoldeTixScheduleService;
import com.soldetix.widget.ManualProfileWidget;

import java.util.Calendar;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class ProfileDismissHelper {

    private static String LOG_TAG = LogTag.withTag("DismissProfile");

    public static void dismissProfile(Context context, Profile profile) {
        NightPeriod night = NightPeriodFactory.create(profile);

        if (profile.isManual()) {
            profile.putSetting("Enabled", false);
        } else if (night.isInPeriod(Calendar.getInstance())) {
            Calendar dismissUntil = Calendar.getInstance();
            dismissUntil.setTimeInMillis(night.getNextFinish());
            // The extra minute puts the dismissal past the finish; for example, a night ending at
            // 07:00 is dismissed until 07:01.
            dismissUntil.add(Calendar.MINUTE, 1);

            Logger.info(LOG_TAG, "Profile %s temporary dismiss till %s",
                    profile.getSetting("Name"), DateFormatUtils.formatDateTime(dismissUntil));
            profile.putSetting("DismissTill", dismissUntil.getTimeInMillis());
        }
        profile.save();

        Intent serviceIntent = new Intent(context, SoldeTixScheduleService.class);
        // ManualProfileWidget sends the same command value after it toggles a profile.
        serviceIntent.putExtra("Command", 2);
        context.startService(serviceIntent);

        if (profile.isManual()) {
            context.sendBroadcast(new Intent(ManualProfileWidget.refreshAction));
        }
    }

    public static void resumeProfile(Context context, Profile profile) {
        if (profile.isManual()) {
            profile.putSetting("Enabled", true);
        } else {
            Logger.info(LOG_TAG, "Profile %s resumed",
                    profile.getSetting("Name"));
            // Zero replaces any pending DismissTill timestamp.
            profile.putSetting("DismissTill", 0L);
        }
        profile.save();

        Intent serviceIntent = new Intent(context, SoldeTixScheduleService.class);
        serviceIntent.putExtra("Command", 2);
        context.startService(serviceIntent);

        if (profile.isManual()) {
            context.sendBroadcast(new Intent(ManualProfileWidget.refreshAction));
        }
    }
}
