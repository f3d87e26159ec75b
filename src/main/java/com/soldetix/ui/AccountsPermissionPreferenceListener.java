/*
 * Handles a tap on a settings preference. Without the GET_ACCOUNTS permission it asks the user for
 * it; with the permission already granted it opens the promo dialog.
 */
package com.soldetix.ui;

import android.preference.Preference;
import android.support.v4.app.ActivityCompat;

import com.soldetix.security.PromoLicense;
import com.soldetix.utils.Permissions;

class AccountsPermissionPreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    AccountsPermissionPreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!Permissions.hasPermission(activity, android.Manifest.permission.GET_ACCOUNTS)) {
            // Request code 5 identifies this request when the result returns to the activity's
            // permission callback. The promo dialog is not opened on this path.
            ActivityCompat.requestPermissions(activity, 
                    new String[] { android.Manifest.permission.GET_ACCOUNTS }, 
                    5);
        } else {
            PromoLicense.showPromoDialog(activity);
        }
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}
