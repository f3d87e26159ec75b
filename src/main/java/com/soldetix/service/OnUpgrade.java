/*
 * Reacts when this app's own package is replaced. It migrates each stored profile, finishes and
 * clears the Scheduler's current period, and starts SoldeTixScheduleService with command 2. Then,
 * under DeviceCompat conditions, it shows a one-time alarm warning and a repeated listener
 * warning, and it always ends by recovering stream modes.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileMigration;
import com.soldetix.data.ProfileRepository;
import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.ui.Warnings;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.StreamModeManager;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.util.Set;

public class OnUpgrade extends BroadcastReceiver {
    private final static String logTag
            = LogTag.withTag("OnUpgrade");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Replacement broadcasts can concern any package. The data URI's scheme-specific part
        // holds the package name, so other apps' upgrades are ignored before any wake lock is
        // taken.
        if (!Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) ||
                !intent.getData().getSchemeSpecificPart().equals(context.getPackageName())) {
            return;
        }
        WakeLockHelper.acquireWakeLock(context, "OnUpgrade.onReceive");
        ExceptionLogger.install();
        Logger.info(logTag, "App UPGRADE");

        try {
            ProfileRepository repository = new ProfileRepository(context);
            for (Profile profile : (Set<Profile>) repository.getProfiles()) {
                //upgrade profiles to newer version
                ProfileMigration.migrate(context, profile);
            }
            //finish current period
            Scheduler scheduler = Scheduler.getInstance(context);
            PeriodStrategy strategy = scheduler.getCurrentProfile();
            if (strategy != null) {
                // The period is finished before the reference is cleared. setCurrentProfile(null)
                // also persists the cleared state through the Scheduler's saveState.
                strategy.finishPeriod();
                scheduler.setCurrentProfile(null);
            }
            Intent startScheduleIntent = new Intent(context, SoldeTixScheduleService.class);
            startScheduleIntent.putExtra("Command", 2);
            context.startService(startScheduleIntent);
        } catch (Exception e) {
            String msg = "Fatal error on app upgrade\n" + ExceptionLogger.stackTraceToString(e);
            Logger.error(logTag, msg);
            EventTracker.trackBooleanEvent(context, msg, false);
            WakeLockHelper.releaseWakeLock("OnUpgrade.onReceive - fail");
        }

        if (DeviceCompat.isSilentModeBlocked(context) && !DeviceCompat.isMarshmallowOrLater()) {
            SharedPreferences sysPrefs = context.getSharedPreferences("Upgrade", Context.MODE_PRIVATE);
            // The flag in the Upgrade preferences limits this warning to a single upgrade; commit
            // writes it synchronously.
            if (!sysPrefs.getBoolean("AlarmAndroid5Shown", false)) {
                Logger.warn(logTag, "Alarm warning shown (Android 5)");
                Warnings.showAlarmWarning(context);
                SharedPreferences.Editor editor = sysPrefs.edit();
                editor.putBoolean("AlarmAndroid5Shown", true);
                editor.commit();
            }
            // Unlike the alarm warning, this one has no flag and is shown on each upgrade while
            // the listener is not running.
            if (!NotificationListener.isListenerRunning(context)) {
                Logger.warn(logTag, "NotificationListener service is not enabled (impotent for Android 5)");
                Warnings.showListenerWarning(context);
            }
        }
        StreamModeManager.recoverStreamModes(context);
        Logger.info(logTag, "Start of service on app upgrade.");
    }
}
