/*
 * Opens the purchase screen from the settings preference, passing "appSettings" as the source
 * label.
 */
package com.soldetix.ui;

import android.preference.Preference;

import com.soldetix.security.PurchaseActivity;

class PurchasePreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    PurchasePreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PurchaseActivity.start(activity, "appSettings");
        // Returning false reports the click as unhandled, so the preference's default click
        // handling still runs.
        return false;
    }
}
