/*
 * Opens the app's store page from settings. Through openMarketPage this also sets "dontshowagain",
 * so the automatic rating prompt stops appearing.
 */
package com.soldetix.ui;

import android.preference.Preference;

class RateAppPreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    RateAppPreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RateAppDialog.openRateAppPage(activity); 
        return true;
    }
}
