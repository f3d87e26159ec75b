package com.soldetix.ui;

import android.content.DialogInterface;

import com.soldetix.utils.ProfileDismissHelper;

import net.drasarex.Logger;

/**
 * Does the same dismissal as DismissClickListener, then also posts a paused-profile notification
 * that ends at finishTime.
 */
class PauseClickListener implements DialogInterface.OnClickListener {

  final DismissProfileDialog dialog;
  final long finishTime;

  PauseClickListener(DismissProfileDialog dialog, long finishTime) {
    this.dialog = dialog;
    this.finishTime = finishTime;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    Logger.info(DismissProfileDialog.logTag, "Pausing profile");
    ProfileDismissHelper.dismissProfile(dialog, dialog.profile);
    ProfileNotifications.showPausedProfileNotification(dialog, dialog.profile, finishTime);
    dialog.finish();
  }
}
