package com.soldetix.ui;

import android.content.DialogInterface;

import com.soldetix.utils.ProfileDismissHelper;

import net.drasarex.Logger;

/**
 * Does the same dismissal as DismissClickListener, then also posts a paused-profile notification
 * carrying profileId.
 */
class PauseClickListener implements DialogInterface.OnClickListener {

  final DismissProfileDialog dialog;
  final long profileId;

  PauseClickListener(DismissProfileDialog dialog, long profileId) {
    this.dialog = dialog;
    this.profileId = profileId;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    Logger.info(DismissProfileDialog.logTag, "Pausing profile");
    ProfileDismissHelper.dismissProfile(dialog, dialog.profile);
    ProfileNotifications.showPausedProfileNotification(dialog, dialog.profile, profileId);
    dialog.finish();
  }
}
