/*
 * Finishes the owning AskTimeDialog activity whenever its dialog is cancelled, by any route.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class AskTimeCancelListener implements DialogInterface.OnCancelListener {

  final AskTimeDialog dialog;

  AskTimeCancelListener(AskTimeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCancel(DialogInterface click) {
    this.dialog.finish();
  }

}
