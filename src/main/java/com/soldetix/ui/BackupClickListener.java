/*
 * Handles the backup preference click by choosing a target volume and writing a backup there. With
 * several mounted volumes it shows a single-choice list whose StorageChoiceListener calls back
 * into runBackup; otherwise it backs up to the only volume directly. runBackup then reports the
 * resulting file path, or failure, in an alert.
 */
package com.soldetix.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.soldetix.R;
import com.soldetix.data.backup.local.CustomBackupManager;
import com.soldetix.utils.StorageUtils;

import java.util.HashSet;

class BackupClickListener implements Preference.OnPreferenceClickListener {

  final AppPreferencesActivity activity;

  BackupClickListener(AppPreferencesActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    HashSet<String> volumes = StorageUtils.mountedVolumePaths();
    // The volumes come from a HashSet, so the order of entries in the choice list is not fixed.
    String[] list = volumes.toArray(new String[volumes.size()]);
    // With a single volume, no choice is offered and that volume is used directly.
    if (list.length > 1) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.pr_backup_storage);
      // -1 leaves no entry preselected; the choice listener gets this array so a tapped index maps
      // back to its path.
      builder.setSingleChoiceItems(list, -1, new StorageChoiceListener(this, list));
      builder.setNegativeButton(R.string.cancel, new StorageCancelListener(this));

      builder.create();
      builder.show();
    } else {
      runBackup(list[0]);
    }
    // Returning true marks the click as handled.
    return true;
  }

  /**
   * createBackup returns the written file's path; an empty string selects the failure message
   * instead of the success one.
   */
  final void runBackup(String volume) {
    CustomBackupManager manager = new CustomBackupManager(activity);
    String filePath = manager.createBackup(volume);
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setIcon(R.drawable.ic_launcher);
    builder.setTitle(R.string.pr_backup);
    if (filePath.length() > 0) {
      builder.setMessage(activity.getString(R.string.pr_backup_msg_ok, filePath));
    } else {
      builder.setMessage(R.string.pr_backup_msg_failed);
    }

    builder.setPositiveButton(R.string.ok, null);
    builder.create();
    builder.show();
  }
}
