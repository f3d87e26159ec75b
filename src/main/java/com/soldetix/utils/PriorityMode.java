/*
 * Switches the notification interruption filter to priority while a night-mode profile is being
 * left on devices where silent mode is blocked, and back to none afterwards.
 * temporarilyEnablePriority and restorePriorityMode send the filter broadcast and record the state
 * in the "lock_priority" preferences, which isPriorityLocked reads. schedulePriorityOff sets an
 * exact wakeup alarm that broadcasts to OnPriorityModeSwitch with the profile ID. Every entry
 * point except isPriorityModeActive is skipped on Android M and later, and isPriorityLocked then
 * answers false.
 */
package com.soldetix.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;

import com.soldetix.data.Profile;
import com.soldetix.service.NotificationListener;
import com.soldetix.service.OnPriorityModeSwitch;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class PriorityMode {

	private static final String logTag = LogTag.withTag("PriorityModelSwitcher");
	/**
	 * Kept only in memory, so cancelPendingOff can cancel only an alarm scheduled since the
	 * process started.
	 */
	private static PendingIntent pendingOffIntent = null;

	public static boolean isPriorityModeActive(Context context) {
		// The priority filter is the one that temporarilyEnablePriority sends.
		return DeviceCompat.isSilentModeBlocked(context) &&
				NotificationListenerService.INTERRUPTION_FILTER_PRIORITY == NotificationListener.loadFiltrationMode(context);
	}

	public static void temporarilyEnablePriority(final Context context, Profile oldProfile) {
		if (DeviceCompat.isMarshmallowOrLater()) {
			Logger.info(logTag, "priorityOn skipped on Android M");
			return;
		}

		// Acts only when silent mode is blocked and the profile being left is a night-mode one. It
		// also cancels any scheduled off alarm, so that alarm no longer fires.
		if (DeviceCompat.isSilentModeBlocked(context) && isNightModeProfile(oldProfile)) {
			Logger.info(logTag, "Temporary turn on priority mode!");
			setPriorityLock(context, true);
			NotificationListener.sendFiltrationBroadcast(context, NotificationListenerService.INTERRUPTION_FILTER_PRIORITY);
			cancelPendingOff(context);
		}
	}

	public static void restorePriorityMode(final Context context, Profile oldProfile) {
		if (DeviceCompat.isMarshmallowOrLater()) {
			Logger.info(logTag, "priorityOff skipped on Android M");
			return;
		}

		if (DeviceCompat.isSilentModeBlocked(context) && isNightModeProfile(oldProfile)) {
			Logger.info(logTag, "Back to none mode!");
			setPriorityLock(context, false);
			NotificationListener.sendFiltrationBroadcast(context, NotificationListenerService.INTERRUPTION_FILTER_NONE);
			cancelPendingOff(context);
		}
	}

	public static void schedulePriorityOff(Context context, Profile profile, int delay) {
		if (DeviceCompat.isMarshmallowOrLater()) {
			Logger.info(logTag, "priorityOffPending skipped on Android M");
			return;
		}

		// Cancels first, so a new schedule replaces any earlier alarm instead of adding to it.
		if (DeviceCompat.isSilentModeBlocked(context) && isNightModeProfile(profile)) {
			cancelPendingOff(context);

			Intent priorityProfileActivate = new Intent(context, OnPriorityModeSwitch.class);
			priorityProfileActivate.putExtra("ProfileID", profile.getId());
			// The fixed request code with FLAG_UPDATE_CURRENT means each schedule reuses the same
			// PendingIntent and refreshes its ProfileID extra.
			pendingOffIntent = PendingIntent.getBroadcast(context, 75678, priorityProfileActivate,
					PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmScheduler alarmScheduler = new AlarmScheduler(
					(AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

			Logger.info(logTag, "Pending Priority Off scheduled on +%d ms", delay);
			// Uses the elapsed-realtime base with wakeup, so the delay counts in milliseconds from
			// now, including sleep, e.g. 60000 fires about a minute later.
			alarmScheduler.scheduleExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + delay, pendingOffIntent);
		}
	}

	public static boolean isPriorityLocked(Context context) {
		if (DeviceCompat.isMarshmallowOrLater()) {
			Logger.info(logTag, "priority can't be locked on Android M");
			return false;
		} else {
			SharedPreferences prefs =
					context.getSharedPreferences("lock_priority", Context.MODE_PRIVATE);

			return prefs.getBoolean("lock", false);
		}
	}

	private static void setPriorityLock(Context context, boolean lock) {
		SharedPreferences.Editor editor =
				context.getSharedPreferences("lock_priority", Context.MODE_PRIVATE).edit();

		editor.putBoolean("lock", lock);
		// commit writes synchronously, so isPriorityLocked sees the new value as soon as this
		// returns.
		editor.commit();
	}

	private static boolean isNightModeProfile(Profile profile) {
		// A NightMode setting of 0 marks a night-mode profile, and any other value counts as not
		// night mode.
		return profile.getIntSetting("NightMode") == 0;
	}

	private static void cancelPendingOff(Context context) {
		// Does nothing when no alarm was scheduled in this process. The field keeps its
		// PendingIntent after cancelling.
		if (pendingOffIntent != null) {
			new AlarmScheduler(
					(AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancelAlarm(pendingOffIntent);
		}
	}
}
