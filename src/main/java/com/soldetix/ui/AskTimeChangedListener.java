package com.soldetix.ui;

import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Refreshes the finish-time label on each picker change; view is the label, not the picker.
 */
class AskTimeChangedListener implements TimePicker.OnTimeChangedListener {

  final AskTimeDialog dialog;
  final TextView view;

  AskTimeChangedListener(AskTimeDialog dialog, TextView view) {
    this.dialog = dialog;
    this.view = view;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hour, int minute) {
    dialog.showFinishTime(this.view, hour, minute);

  }
}
