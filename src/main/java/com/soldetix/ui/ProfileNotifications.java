/*
 * Builds status-bar notifications for an active or paused profile, a per-profile events report,
 * permission and alarm warnings, and a sale. Each method calls createChannel before building and
 * then posts through the NotificationManager. The active and paused notifications open
 * DismissProfileDialog when tapped. On Jelly Bean and later they also carry two broadcast actions,
 * to OnDismiss or OnResume, that differ only in their extras. Pausing a scheduled profile also
 * sets an exact wake-up alarm to OnCleanPause at its finish time. The cached channel is the only
 * state the methods share.
 */
package com.soldetix.ui;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.eventlog.Event;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.schedule.PeriodProfile;
import com.soldetix.service.OnCleanPause;
import com.soldetix.service.OnDismiss;
import com.soldetix.service.OnResume;
import com.soldetix.utils.AlarmScheduler;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.LocaleHelper;

import java.util.List;

/**
 * Posts and cancels the app's status notifications under fixed ids: 3254 active profile, 3255
 * events report, 3256 paused profile, 3257 warnings, 3258 sale. A new notification with the same id replaces
 * the one already shown.
 */
public class ProfileNotifications {

    /**
     * Set by the first createChannel call on Android O or later. Once it is non-null, later calls
     * skip registration, so the channel is registered at most once per process. It stays null on
     * older versions.
     */
    private static NotificationChannel channel = null;

    /**
     * The id "com.soldetix" must match the channel id every builder below passes. Otherwise
     * notifications on Android O and later would target a channel that was never created.
     */
    private static void createChannel(Context context) {
        // Below O the channel API does not exist, so nothing is registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel == null) {
            String name = context.getString(R.string.app_name);
            channel = new NotificationChannel("com.soldetix", name, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts notification 3254, naming the profile and showing either its start and finish times or
     * the manual text. Whether it is ongoing and whether it has high priority follow the user's
     * preferences, so with the fixed option off the user can swipe it away.
     */
    public static void showActiveProfileNotification(Context context, Profile profile, PeriodProfile period, boolean showTicker) {
        cancelActiveProfileNotification(context);
        LocaleHelper.applyLocale(context);
        createChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldetix");
        // Auto-cancel stays off, so a tap opens the dismiss dialog but leaves the notification in
        // place.
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setCategory(NotificationCompat.CATEGORY_STATUS);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setColor(context.getResources().getColor(R.color.notification_color));
        if (AppPreferences.isHighPriorityNtf(context)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        if (AppPreferences.isFixedNtf(context)) {
            builder.setOngoing(true);
        }
        String ticker = String.format(context.getString(R.string.nf_activated_profile_ticker), profile.getSetting("Name"));
        String title = String.format(context.getString(R.string.nf_activated_profile_title), profile.getSetting("Name"));
        String text;
        // The manual text is chosen only for a manual profile whose period has already ended. For
        // example, a manual profile whose finishTime was an hour ago shows the manual text. A
        // non-manual profile, or a manual one whose finishTime is still ahead, shows the formatted
        // start and finish times.
        if (profile.isManual() && period.finishTime < System.currentTimeMillis())
            text = context.getString(R.string.nf_activated_profile_manual);
        else
            text = String.format(context.getString(R.string.nf_activated_profile_time), 
                DateFormatUtils.formatMillisTime(period.startTime),
                DateFormatUtils.formatMillisTime(period.finishTime));

        if (showTicker)
            builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.ic_stat_notify);

        // dismiss popup
        Intent dismissDialog = new Intent(context, DismissProfileDialog.class);
        dismissDialog.putExtra(DismissProfileDialog.EXTRA_PROFILE_ID, profile.getId());
        dismissDialog.putExtra(DismissProfileDialog.EXTRA_ACTIVE, true);
        
        // Request code 3254 with FLAG_UPDATE_CURRENT reuses one PendingIntent and rewrites its
        // extras. A tap therefore opens the dialog for the profile in the latest post, with
        // EXTRA_ACTIVE true.
        PendingIntent piDismissDialog = PendingIntent.getActivity(context, 3254, dismissDialog,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(piDismissDialog);
        // Action buttons are added only from Jelly Bean on; older versions get just the tap
        // target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
            // dismiss action
            Intent dismissAction = new Intent(context, OnDismiss.class);
            dismissAction.putExtra("profileId", profile.getId());
            dismissAction.putExtra("pause", false);
            // Both OnDismiss intents differ only in the "pause" extra, and PendingIntent matching
            // ignores extras. The distinct request codes 4861356 and 4861357 keep them as two
            // separate broadcasts. FLAG_CANCEL_CURRENT drops any earlier one that carries an old
            // profile id.
            PendingIntent piDismiss = PendingIntent.getBroadcast(context, 4861356, dismissAction,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.ic_cancel_dark, context.getString(R.string.nf_dismiss_dialog_button), piDismiss);
            // pause action
            dismissAction = new Intent(context, OnDismiss.class);
            dismissAction.putExtra("profileId", profile.getId());
            dismissAction.putExtra("pause", true);
            PendingIntent piPause = PendingIntent.getBroadcast(context, 4861357, dismissAction,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.ic_pause_dark, context.getString(R.string.nf_dismiss_dialog_pause), piPause);
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(3254, builder.build());
    }

    public static void cancelActiveProfileNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(3254);
    }

    /**
     * Counts this profile's events since from: type 1 as modified, type 2 as blocked, all other
     * types ignored. If the report preference is off, or nothing was counted, nothing is posted
     * and any earlier report is left as it was.
     */
    public static void showEventsReportNotification(Context context, Profile profile, long from) {
        if (AppPreferences.isReportNtf(context)) {
            // show notification about events
            List<Event> events = EventDatabase.getInstance(context).getEventsForProfile(profile.getId(), from);
            int blocked = 0;
            int modified = 0;
            for (Event event : events) {
                switch (event.getType()) {
                    case 1:
                        ++modified;
                        break;
                    case 2:
                        ++blocked;
                        break;
                }
            }
            // For example, events of types 1, 1, 2 and 3 give modified 2, blocked 1 and total 3;
            // the type-3 event adds nothing.
            int total = blocked + modified;
            if (total != 0) {
                LocaleHelper.applyLocale(context);
                createChannel(context);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldetix");
                builder.setWhen(System.currentTimeMillis());
                builder.setCategory(NotificationCompat.CATEGORY_STATUS);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                builder.setColor(context.getResources().getColor(R.color.notification_color));
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

                String title = String.format(context.getString(R.string.el_nf_report_title), profile.getSetting("Name"));
                String text = String.format(context.getString(R.string.el_nf_report_desc), modified, blocked);

                builder.setTicker(title);
                builder.setContentTitle(title);
                builder.setContentText(text);
                // Unlike the profile notifications, the report is removed when tapped.
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.ic_stat_events);

                // A tap opens the events log for this profile, starting from the same time the
                // counts used.
                Intent newEvents = new Intent(context, EventsLogActivity.class);
                newEvents.putExtra(EventsLogActivity.EXTRA_PROFILE_ID, profile.getId());
                newEvents.putExtra(EventsLogActivity.EXTRA_TIME, from);
                // The request code is 3255 plus the profile id cast to int, so each profile keeps
                // its own PendingIntent and extras; profile id 7, for instance, gives 3262. The
                // notification id stays 3255, so a newer report replaces an older one even for
                // another profile.
                PendingIntent piNewEvents = PendingIntent.getActivity(context, 3255 + (int) profile
                        .getId(), newEvents, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(piNewEvents);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(3255, builder.build());
            }
        }
    }

    /**
     * Posts notification 3256 for a paused profile. Unlike the active one it is always ongoing,
     * and it carries no ticker and no times.
     */
    public static void showPausedProfileNotification(Context context, Profile pausedProfile, long finishTime) {
        cancelPausedProfileNotification(context);
        LocaleHelper.applyLocale(context);
        createChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldetix");
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setCategory(NotificationCompat.CATEGORY_STATUS);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setColor(context.getResources().getColor(R.color.notification_color));
        if (AppPreferences.isHighPriorityNtf(context)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        builder.setOngoing(true);
        // Uses the same title format as the active-profile notification; only the text marks the
        // profile as paused.
        String title = String.format(context.getString(R.string.nf_activated_profile_title), pausedProfile.getSetting("Name"));
        String text = context.getString(R.string.nf_activated_profile_paused);

        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.ic_stat_pause);

        // dismiss popup
        Intent dismissDialog = new Intent(context, DismissProfileDialog.class);
        dismissDialog.putExtra(DismissProfileDialog.EXTRA_PROFILE_ID, pausedProfile.getId());
        dismissDialog.putExtra(DismissProfileDialog.EXTRA_ACTIVE, false);

        // FLAG_UPDATE_CURRENT under code 3256 keeps one tap target whose extras follow the latest
        // paused profile. EXTRA_ACTIVE is false here.
        PendingIntent piDismissDialog = PendingIntent.getActivity(context, 3256, dismissDialog,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(piDismissDialog);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
            // cancel action
            Intent dismissAction = new Intent(context, OnResume.class);
            dismissAction.putExtra("profileId", pausedProfile.getId());
            dismissAction.putExtra("cancel", true);
            // Cancel and resume both go to OnResume and differ only in the "cancel" extra. Request
            // codes 4861359 and 4861358 keep them as separate broadcasts.
            PendingIntent piDismiss = PendingIntent.getBroadcast(context, 4861359, dismissAction,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.ic_cancel_dark, context.getString(R.string.nf_dismiss_dialog_button), piDismiss);
            // resume action
            dismissAction = new Intent(context, OnResume.class);
            dismissAction.putExtra("profileId", pausedProfile.getId());
            dismissAction.putExtra("cancel", false);
            PendingIntent piResume = PendingIntent.getBroadcast(context, 4861358, dismissAction,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.ic_play_dark, context.getString(R.string.nf_dismiss_dialog_resume), piResume);
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(3256, builder.build());
        // The resume alarm is set only for a non-manual profile whose finishTime is still ahead.
        // For example, a finishTime ten minutes from now fires OnCleanPause then, even if the
        // device is asleep. A manual profile or a past finishTime schedules nothing.
        // FLAG_CANCEL_CURRENT on code 4861360 cancels the PendingIntent held by any earlier pause
        // alarm.
        if (!pausedProfile.isManual() && finishTime > System.currentTimeMillis()) {
            // schedule resume time if needed
            AlarmScheduler alarmScheduler = new AlarmScheduler((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            Intent intent = new Intent(context, OnCleanPause.class);
            alarmScheduler.scheduleExact(AlarmManager.RTC_WAKEUP, finishTime, PendingIntent.getBroadcast(context,
                    4861360, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

    public static void cancelPausedProfileNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(3256);
    }

    /**
     * Posts warning 3257 at maximum priority. Tapping it opens the system settings screen for
     * notification listeners.
     */
    public static void showPermissionWarningNotification(Context context) {
        cancelPermissionWarningNotification(context);
        LocaleHelper.applyLocale(context);
        createChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldetix");
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setCategory(NotificationCompat.CATEGORY_ERROR);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setColor(context.getResources().getColor(R.color.notification_color));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.help_android5_title));
        builder.setSmallIcon(R.drawable.ic_stat_warning);
        // This later call overrides the false set above, so the warning is removed when tapped.
        builder.setAutoCancel(true);

        // The alarm warning uses the same request code 3257. Its intent names a component while
        // this one names an action, so the two PendingIntents stay separate.
        PendingIntent intent = PendingIntent.getActivity(context, 3257,
                new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(3257, builder.build());
    }

    public static void cancelPermissionWarningNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(3257);
    }

    public static void showAlarmWarningNotification(Context context) {
        // Clears id 3257, which both warnings post under, so at most one of the two warnings is
        // ever shown.
        cancelPermissionWarningNotification(context);
        LocaleHelper.applyLocale(context);
        createChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldetix");
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setCategory(NotificationCompat.CATEGORY_ERROR);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setColor(context.getResources().getColor(R.color.notification_color));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setContentTitle(context.getString(R.string.help_alarm_android5_warning_title));
        builder.setContentText(context.getString(R.string.help_alarm_android5_warning_text_short));
        builder.setSmallIcon(R.drawable.ic_stat_warning);
        builder.setAutoCancel(true);

        // Tapping opens SoldeTixActivity without extras.
        PendingIntent intent = PendingIntent.getActivity(context, 3257,
                new Intent(context, SoldeTixActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(3257, builder.build());
    }

    /**
     * Posted under id 3258 for a sale the cloud message announced. Tapping opens the main
     * activity with SHOW_BUY_EXTRA, which opens the purchase screen.
     */
    public static void showSaleNotification(Context context, String text) {
        LocaleHelper.applyLocale(context);
        createChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.soldetix");
        // No category, priority or visibility is set here, so the builder's defaults apply.
        builder.setWhen(System.currentTimeMillis());
        builder.setColor(context.getResources().getColor(R.color.notification_color));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setAutoCancel(true);

        Intent buy = new Intent(context, SoldeTixActivity.class);
        buy.putExtra(SoldeTixActivity.SHOW_BUY_EXTRA, true);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the notification outside an existing
        // task. FLAG_IMMUTABLE stops other apps from filling in or changing the intent when they
        // send it.
        buy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent = PendingIntent.getActivity(context, 3258, buy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(intent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(3258, builder.build());
    }
}
