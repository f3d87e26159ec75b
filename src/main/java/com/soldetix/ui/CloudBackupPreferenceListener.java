/*
 * Opens the system create-document screen, prefilled with a fresh backup file name, so the user
 * chooses where the backup goes, including any document provider.
 */
package com.soldetix.ui;

import android.content.Intent;
import android.preference.Preference;

import com.soldetix.data.backup.local.ContentResolverBackupManager;

/**
 * Asks the document picker for a new file; AppPreferencesActivity writes the backup to it when
 * request 56 returns.
 */
class CloudBackupPreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    CloudBackupPreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The backup is a zip archive named *.bak; a zip type would make a document provider
        // append ".zip" to that name, the generic type keeps it.
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, ContentResolverBackupManager.generateBackupFileName());
        activity.startActivityForResult(intent, 56);
        // Returning true marks the click as handled.
        return true;
    }
}
