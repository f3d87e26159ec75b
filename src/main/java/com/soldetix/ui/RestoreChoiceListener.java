/*
 * Restores the backup the user tapped in the restore list and reports the outcome in a follow-up
 * dialog.
 */
package com.soldetix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soldetix.R;
import com.soldetix.data.backup.local.CustomBackupManager;

class RestoreChoiceListener implements DialogInterface.OnClickListener {
    final RestoreBackupPreferenceListener parent;
    final CustomBackupManager bm;
    /**
     * Must be the same array shown in the list, because onClick indexes it with the tapped
     * position.
     */
    final String[] backupFiles;
    
    RestoreChoiceListener(RestoreBackupPreferenceListener parent, CustomBackupManager bm, String[] backupFiles) {
        this.parent = parent;
        this.bm = bm;
        this.backupFiles = backupFiles;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, so 1 picks backupFiles[1]. The restore runs inside the click
        // handler, before the list is closed.
        boolean succeed = bm.restoreBackup(backupFiles[which]);
        dialog.cancel();
        if (succeed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.pr_restore);
            builder.setMessage(R.string.pr_restore_msg_ok);
            builder.setPositiveButton(R.string.ok, parent.activity.restoreConfirmListener);
            // The dialog cannot be cancelled, so after a successful restore the only way out is
            // OK, which runs the activity's restoreConfirmListener.
            builder.setCancelable(false);
            builder.create();
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.pr_restore);
            builder.setMessage(R.string.pr_restore_msg_failed);
            // On failure, OK has no listener and just closes the message.
            builder.setPositiveButton(R.string.ok, null);
            builder.create();
            builder.show();
        }
    }
}
