/*
 * Callback of the help message that asks for the system write-settings permission. Confirming
 * opens the write-settings screen for this package.
 */
package com.soldetix.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import net.drasarex.Logger;

class WriteSettingsPrompt implements HelpMessageCallback
{
    final SoldeTixActivity activity;

    WriteSettingsPrompt(SoldeTixActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Opens the system screen that grants this app WRITE_SETTINGS. If none handles the action,
     * only a warning is logged.
     */
    @Override
    public void onConfirmed()
    {
        try {
            // The "package:" uri opens the screen on this app's own entry rather than on the list
            // of all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(SoldeTixActivity.TAG, "Activity " + Settings.ACTION_MANAGE_WRITE_SETTINGS + " not found.");
        }
    }
}
