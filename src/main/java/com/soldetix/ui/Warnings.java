/*
 * Entry points that route both warnings to ProfileNotifications, so a caller needs only a Context,
 * not an Activity.
 */
package com.soldetix.ui;

import android.content.Context;

/**
 * Warnings raised from receivers, where no dialog can open: each is posted as a notification.
 */
public class Warnings {

    public static void showAlarmWarning(Context context) {
        ProfileNotifications.showAlarmWarningNotification(context);
    }

    public static void showListenerWarning(Context context) {
        ProfileNotifications.showPermissionWarningNotification(context);
    }
}
