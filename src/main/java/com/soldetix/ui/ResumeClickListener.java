/*
 * Resume button handler: it logs, has ProfileDismissHelper resume the dialog's profile with the
 * dialog as the first argument, then finishes the dialog.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

import com.soldetix.utils.ProfileDismissHelper;

import net.drasarex.Logger;

class ResumeClickListener implements DialogInterface.OnClickListener {

  final DismissProfileDialog dialog;

  ResumeClickListener(DismissProfileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    Logger.info(DismissProfileDialog.logTag, "Resuming profile");
    ProfileDismissHelper.resumeProfile(dialog, dialog.profile);
    dialog.finish();
  }
}
