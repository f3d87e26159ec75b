/*
 * Negative button of the storage choice dialog. Unlike dismiss, cancel also runs the dialog's
 * cancel listener, if one is set.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the storage dialog; closes it without a backup.
 */
class StorageCancelListener implements DialogInterface.OnClickListener {

  final BackupClickListener backupClick;

  StorageCancelListener(BackupClickListener backupClick) {
    this.backupClick = backupClick;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
