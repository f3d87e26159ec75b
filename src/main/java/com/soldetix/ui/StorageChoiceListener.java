/*
 * Runs the backup on the volume the user taps in the storage list, then closes that list.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class StorageChoiceListener implements DialogInterface.OnClickListener {

  final BackupClickListener backupClick;
  final String[] choices;

  StorageChoiceListener(BackupClickListener backupClick, String[] choices) {
    this.backupClick = backupClick;
    this.choices = choices;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which is the tapped index into the same array the dialog displayed, so it selects the
    // matching path.
    backupClick.runBackup(choices[which]);
    dialog.cancel();
  }
}
