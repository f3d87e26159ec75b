/*
 * On the negative button, cancels the dialog and then finishes the owning AskTimeDialog activity.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class AskTimeNegativeListener implements DialogInterface.OnClickListener {

  final AskTimeDialog dialog;

  AskTimeNegativeListener(AskTimeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Here dialog is the clicked DialogInterface parameter; this.dialog is the activity.
    dialog.cancel();
    this.dialog.finish();
  }

}
