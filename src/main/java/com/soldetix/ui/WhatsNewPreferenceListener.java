/*
 * Shows the release notes from settings on demand. It neither checks nor updates the stored
 * "last_version", and it returns true to mark the click as handled.
 */
package com.soldetix.ui;

import android.preference.Preference;

class WhatsNewPreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    WhatsNewPreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WhatsNewDialog.showWhatsNewDialog(activity); 
        return true;
    }
}
