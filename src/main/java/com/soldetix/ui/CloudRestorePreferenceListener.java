/*
 * Opens the system open-document screen so the user picks the file to restore.
 */
package com.soldetix.ui;

import android.content.Intent;
import android.preference.Preference;

/**
 * Asks the document picker for a backup file; AppPreferencesActivity restores it when request 57
 * returns.
 */
class CloudRestorePreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    CloudRestorePreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type is accepted because the backup is saved with a generic type and a .bak name,
        // which a narrower filter could hide.
        intent.setType("*/*");
        activity.startActivityForResult(intent, 57);
        return true;
    }
}
