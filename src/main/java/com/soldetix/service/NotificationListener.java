/*
 * Keeps the system interruption filter (the Do Not Disturb level) in line with the active
 * profile's NightMode setting while the app is in its control period. When bound on a device where
 * DeviceCompat.isSilentModeBlocked holds, it registers a receiver for the SETFILTRATION action,
 * stores the current filter in the "NotificationListener" preferences and corrects the filter
 * where needed without a dialog. Each later filter change the system reports is stored and
 * corrected in the same way, but this time DismissProfileDialog opens when a correction was made.
 * When requestInterruptionFilter throws, the wanted mode is sent again through
 * sendFiltrationBroadcast to the registered receiver. Static helpers let other components check
 * whether the listener runs, send that broadcast and read the last stored filter.
 */
package com.soldetix.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.soldetix.data.Profile;
import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.ui.DismissProfileDialog;
import com.soldetix.ui.ProfileNotifications;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.GlobalPrefs;
import com.soldetix.utils.LocalBroadcast;
import com.soldetix.utils.PriorityMode;

import net.drasarex.LogTag;
import net.drasarex.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationListener extends NotificationListenerService {
    final static String logTag = LogTag.withTag("NotificationListener");
    /**
     * Name of the SharedPreferences file holding the last seen interruption filter, used by both
     * saveFiltrationMode and loadFiltrationMode.
     */
    private static final String filtrationPrefs = "NotificationListener";
    private static final String filtrationKey = "FiltrationMode";
    /**
     * Receiver for the SETFILTRATION action. It is non-null only between a bind that passed the
     * isSilentModeBlocked check and the next unbind.
     */
    private FiltrationModeReceiver filtrationReceiver = null;

    /**
     * The system creates the service through this public no-argument constructor.
     */
    public NotificationListener() {
    }

    @Override
    public void onCreate() {
        ExceptionLogger.install();
        super.onCreate();

        Logger.info(logTag, "onCreate NotificationListener Service");
    }

    @Override
    public void onDestroy() {
        Logger.info(logTag, "onDestroy NotificationListener Service");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent service) {
        Logger.info(logTag, "Bind NotificationListener Service");
        // The superclass binder is kept and returned unchanged. The filtration setup below only
        // adds work around it, and its failures are caught, so the bind still succeeds.
        IBinder result = super.onBind(service);

        try {
            if (DeviceCompat.isSilentModeBlocked(this)) {
                // A receiver left from an earlier bind is unregistered before a new one is made,
                // so a repeated bind leaves a single registration.
                if (filtrationReceiver != null)
                    unregisterReceiver(filtrationReceiver);

                filtrationReceiver = new FiltrationModeReceiver(this);
                IntentFilter filtrationFilter = new IntentFilter("com.soldetix.notificationlistner.SETFILTRATION");
                // From API 33 the receiver is marked not exported, limiting it to this app's own
                // broadcasts, which sendFiltrationBroadcast sends with setPackage. Below 33 only a
                // sender holding the app's signature permission reaches it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    registerReceiver(filtrationReceiver, filtrationFilter, Context.RECEIVER_NOT_EXPORTED);
                else
                    registerReceiver(filtrationReceiver, filtrationFilter, "com.soldetix.permission.SET_FILTRATION", null);

                // Stores the filter as found at bind time, before any correction.
                // loadFiltrationMode returns this value, or -1 if nothing was ever stored.
                saveFiltrationMode(this, getCurrentInterruptionFilter());
                // The permission warning notification is cleared once the bind gets this far.
                ProfileNotifications.cancelPermissionWarningNotification(this);

                // showWindow is false here, so a mismatch found at bind time is corrected without
                // opening DismissProfileDialog.
                enforceFiltrationMode(getCurrentInterruptionFilter(), false);
            }
        } catch (Exception e) {
            Logger.error(logTag, "onBind failed!\n%s", ExceptionLogger.stackTraceToString(e));
        }

        return result;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.warn(logTag, "UnBind NotificationListener Service");

        if (filtrationReceiver != null) {
            unregisterReceiver(filtrationReceiver);
            filtrationReceiver = null;
        }

        return super.onUnbind(intent);
    }

    /**
     * This and the other notification callbacks through onListenerHintsChanged do nothing. The
     * service acts only through onInterruptionFilterChanged and requestInterruptionFilter.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, NotificationListenerService.RankingMap rankingMap) {
    }

    @Override
    public void onNotificationRankingUpdate(NotificationListenerService.RankingMap rankingMap) {
    }

    @Override
    public void onListenerConnected() {
    }

    @Override
    public void onListenerHintsChanged(int hints) {
    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        // Uses the same gate as onBind. On devices where it fails, the change is only logged.
        if (DeviceCompat.isSilentModeBlocked(this)) {
            Logger.info(logTag, "NEW FILTRATION MODE = %d", interruptionFilter);

            // The new filter is stored before enforcement, so the stored value is the one the
            // system reported, even if a correction follows.
            saveFiltrationMode(this, interruptionFilter);
            // Entering priority mode is announced in-app through LocalBroadcast, whether or not
            // the profile then overrides it.
            if (INTERRUPTION_FILTER_PRIORITY == interruptionFilter)
                LocalBroadcast.sendBroadcast(this, new Intent("com.soldetix.bc.PRIORITY_MODE_ON"));

            enforceFiltrationMode(interruptionFilter, true);
        } else {
            Logger.warn(logTag, "Not Android 5 or interruptionFilter");
        }
    }

    /**
     * Corrects the filter to the active profile's NightMode. It returns early outside the control
     * period or when there is no current period. It leaves the filter alone when the user turned
     * off isBlockRingerMode or PriorityMode reports a lock. Otherwise applyInterruptionFilter
     * decides, and if it reports a change and showWindow is true, DismissProfileDialog starts as a
     * new task with the profile id and the restore flag.
     */
    private void enforceFiltrationMode(int newMode, boolean showWindow) {
        if (!GlobalPrefs.isListenInPeriod(this)) {
            Logger.info(logTag, "Filtration mode will not be controlled");
            return;
        }

        PeriodStrategy period = Scheduler.getInstance(this).getCurrentProfile();
        if (period == null)
            return;

        // The profile is loaded again by the id held in the current period, so NightMode is read
        // from the stored settings.
        Profile profile = new Profile(this, period.getProfile().profileId);
        int profileMode = profile.getIntSetting("NightMode");

        if (!AppPreferences.isBlockRingerMode(this)) {
            Logger.warn(logTag, "Filtration mode will not be blocked (because of user settings)");
        } else if (PriorityMode.isPriorityLocked(this)) {
            Logger.info(logTag, "Filtration mode will not be blocked (in locked state, should be white list call or something)");
        }
        else {
            /*
          if profile doesnt match current state we reset it to profile settings
         */
            boolean isWrongMode = applyInterruptionFilter(profileMode, newMode);
            if (isWrongMode && showWindow) {
                Logger.warn(logTag, "Wrong filtration mode detected. Switching back to profile settings.");

                Intent restoreDialog = new Intent(this, DismissProfileDialog.class);
                restoreDialog.putExtra(DismissProfileDialog.EXTRA_PROFILE_ID, profile.getId());
                restoreDialog.putExtra(DismissProfileDialog.EXTRA_RESTORE_MODE, true);
                restoreDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(restoreDialog);
            }
        }
    }

    /**
     * Maps NightMode to a filter. A value of 0 gives ALARMS on Marshmallow or later and NONE
     * before it, 1 gives ALL, 2 gives PRIORITY, and other values give nothing. A filter is
     * requested only when it differs from currentMode. For example, profileMode 2 with currentMode
     * ALL requests PRIORITY and returns true, while profileMode 2 with currentMode PRIORITY leaves
     * filterMode at -1 and returns false.
     */
    private boolean applyInterruptionFilter(int profileMode, int currentMode) {
        int filterMode = -1;

        if (DeviceCompat.isMarshmallowOrLater()) {
            if (DeviceCompat.isMarshmallowOrLater() && 0 == profileMode && INTERRUPTION_FILTER_ALARMS != currentMode)
                filterMode = INTERRUPTION_FILTER_ALARMS;
        } else {
            if (0 == profileMode && INTERRUPTION_FILTER_NONE != currentMode) {
                filterMode = INTERRUPTION_FILTER_NONE;
            }
        }

        if (2 == profileMode && INTERRUPTION_FILTER_PRIORITY != currentMode)
            filterMode = INTERRUPTION_FILTER_PRIORITY;

        if (1 == profileMode && INTERRUPTION_FILTER_ALL != currentMode)
            filterMode = INTERRUPTION_FILTER_ALL;

        boolean changed = false;
        if (-1 != filterMode) {
            // If requestInterruptionFilter throws, the same mode is sent as a broadcast so the
            // SETFILTRATION receiver can retry it.
            try {
                requestInterruptionFilter(filterMode);
            } catch (Exception ex) {
                Logger.warn(logTag, "requestInterruptionFilter failed. Trying to delay request");

                sendFiltrationBroadcast(this, filterMode);
            }

            // Set whether the request went out directly or through the broadcast, so a fallback
            // still counts as a change.
            changed = true;
        }

        return changed;
    }

    /**
     * Returns true only if this class appears among the running services. Below Marshmallow the
     * policy access check is skipped. From Marshmallow on, false is returned without scanning when
     * notification policy access is not granted.
     */
    public static boolean isListenerRunning(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || manager.isNotificationPolicyAccessGranted()) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, and the match is made on the class
            // name alone.
            for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (NotificationListener.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Builds the SETFILTRATION intent with the mode in the "filtration_mode" extra, addressed to
     * this app's own package. It reaches the receiver only while a bind has that receiver
     * registered.
     */
    public static void sendFiltrationBroadcast(Context context, int mode) {
        Intent restoreFiltrationIntent = new Intent("com.soldetix.notificationlistner.SETFILTRATION");
        restoreFiltrationIntent.setPackage(context.getPackageName());
        restoreFiltrationIntent.putExtra("filtration_mode", mode);
        context.sendBroadcast(restoreFiltrationIntent);
    }

    private static void saveFiltrationMode(Context context, int mode) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(filtrationPrefs, Context.MODE_PRIVATE).edit();
        prefs.putInt(filtrationKey, mode);
        // commit writes synchronously, so a loadFiltrationMode call made right after sees the new
        // value.
        prefs.commit();
    }

    public static int loadFiltrationMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(filtrationPrefs, Context.MODE_PRIVATE);
        // -1 means no filter was ever stored, and it matches none of the INTERRUPTION_FILTER
        // constants.
        return prefs.getInt(filtrationKey, -1);
    }
}
