/*
 * Receives the time chosen in the PeriodSettings picker and stores it as StartTime or EndTime,
 * depending on which row opened the picker. The host is told of a change only when the new
 * TimeOfDay differs from the stored one. The button text is then refreshed and the picker hidden,
 * so showTimePicker must have set timePicker first.
 */
package com.soldetix.ui.profile.brightness;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.soldetix.data.TimeOfDay;

class PeriodTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final PeriodSettings owner;
    private boolean isStart;

    public PeriodTimeSetListener(PeriodSettings periodSettings, boolean start) {
        owner = periodSettings;
        isStart = start;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
        TimeOfDay time = new TimeOfDay(hourOfDay, minuteOfHour);
        if (isStart) {
            if (!owner.profileData.getSetting("StartTime").equals(time)) {
                owner.host.onChanged();
            }
            owner.profileData.putSetting("StartTime", time);
            owner.updateTimeText(true);
        } else {
            if (!owner.profileData.getSetting("EndTime").equals(time)) {
                owner.host.onChanged();
            }
            owner.profileData.putSetting("EndTime", time);
            owner.updateTimeText(false);
        }
        owner.timePicker.hide();
    }
}
