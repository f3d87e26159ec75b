/*
 * Passes each new picker hour and minute to AskTimeDialog.showFinishTime so the finish-time label
 * follows the picker as it moves.
 */
package com.soldetix.ui;

import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Refreshes the finish-time label on each picker change.
 */
class AskTimeChangedListener implements TimePicker.OnTimeChangedListener {

  final AskTimeDialog dialog;
  final TextView label;

  AskTimeChangedListener(AskTimeDialog dialog, TextView label) {
    this.dialog = dialog;
    this.label = label;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hour, int minute) {
    // The picker values are handed on unchanged; turning them into a finish time is left to
    // showFinishTime.
    dialog.showFinishTime(label, hour, minute);

  }
}
