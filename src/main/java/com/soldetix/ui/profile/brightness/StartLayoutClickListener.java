/*
 * Click handler for the start-of-period row: it opens the PeriodSettings time picker on the stored
 * start time (isStart true).
 */
package com.soldetix.ui.profile.brightness;

import android.view.View;

class StartLayoutClickListener implements View.OnClickListener {
    final PeriodSettings owner;

    StartLayoutClickListener(PeriodSettings periodSettings) {
        owner = periodSettings;
    }

    @Override
    public void onClick(View view) {
        owner.showTimePicker(true);
    }
}
