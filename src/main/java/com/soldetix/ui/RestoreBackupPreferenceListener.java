/*
 * Starts a restore from settings by listing the local backup files. If none exist it says so in a
 * dialog. Otherwise it shows them as a single-choice list, and a selection restores at once
 * through RestoreChoiceListener.
 */
package com.soldetix.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.soldetix.R;
import com.soldetix.data.backup.local.CustomBackupManager;

class RestoreBackupPreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    RestoreBackupPreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final CustomBackupManager bm = new CustomBackupManager(activity);
        String[] backupFiles = bm.listBackupFiles(); 
        // With no files, an information dialog is shown; its OK button has no listener and only
        // closes it.
        if (backupFiles.length == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.pr_restore);
            builder.setMessage(R.string.pr_restore_msg_not_found);
            builder.setPositiveButton(R.string.ok, null);
            builder.create();
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.pr_restore);
            // A checked index of -1 preselects no row. The same array and manager go to the choice
            // listener, so the tapped index names the file that was shown.
            builder.setSingleChoiceItems(backupFiles, -1, new RestoreChoiceListener(this, bm, backupFiles));
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
            builder.create();
            builder.show();
        }
        // Returns true in both branches, marking the click as handled.
        return true;
    }
}
