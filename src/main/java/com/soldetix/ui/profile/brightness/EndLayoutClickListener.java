/*
 * Click handler for the end-of-period row: it opens the PeriodSettings time picker for the end
 * time (isStart false).
 */
package com.soldetix.ui.profile.brightness;

import android.view.View;

class EndLayoutClickListener implements View.OnClickListener {
    final PeriodSettings owner;

    EndLayoutClickListener(PeriodSettings periodSettings) {
        owner = periodSettings;
    }

    @Override
    public void onClick(View view) {
        owner.showTimePicker(false);
    }
}
