/*
 * Finishes the DismissProfileDialog whenever its dialog is cancelled, not only through a button.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {

  final DismissProfileDialog dialog;

  DismissCancelListener(DismissProfileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    dialog.finish();
  }
}
