/*
 * Closes the restore-backup choice dialog when its negative button is pressed.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final RestoreBackupPreferenceListener parent;
    
    CancelDialogListener(RestoreBackupPreferenceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() fires the dialog's cancel listener and then dismisses it.
        dialog.cancel();
    }
}
