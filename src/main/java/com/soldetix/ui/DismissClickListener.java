/*
 * Dismiss button handler: it logs, has ProfileDismissHelper dismiss the dialog's profile with the
 * dialog as the first argument, then finishes the dialog.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

import com.soldetix.utils.ProfileDismissHelper;

import net.drasarex.Logger;

class DismissClickListener implements DialogInterface.OnClickListener {

  final DismissProfileDialog dialog;

  DismissClickListener(DismissProfileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    Logger.info(DismissProfileDialog.logTag, "Dismissing profile");
    ProfileDismissHelper.dismissProfile(dialog, dialog.profile);
    dialog.finish();
  }
}
