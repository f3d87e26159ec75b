/*
 * Serves as the confirm callback of a help dialog and opens the system notification-listener
 * settings screen from the main activity.
 */
package com.soldetix.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import net.drasarex.Logger;

class NotificationSettingsOpener implements HelpMessageCallback
{
    final SoldeTixActivity activity;
    
    NotificationSettingsOpener(SoldeTixActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirmed()
    {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(SoldeTixActivity.TAG, "Activity android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS not found.");
        }
    }
}
