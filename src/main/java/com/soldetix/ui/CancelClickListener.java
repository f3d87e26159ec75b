/*
 * Button handler that cancels the dialog interface and then finishes the owning
 * DismissProfileDialog.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

  final DismissProfileDialog dialog;

  CancelClickListener(DismissProfileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.cancel();
    dialog.finish();
  }
}
