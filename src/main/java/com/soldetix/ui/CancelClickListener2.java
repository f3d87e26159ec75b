package com.soldetix.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the storage dialog; closes it without a backup.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {

  final BackupClickListener backupClick;

  CancelClickListener2(BackupClickListener backupClick) {
    this.backupClick = backupClick;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
