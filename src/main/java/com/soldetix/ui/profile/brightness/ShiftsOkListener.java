/*
 * Applies the NumberPicker shifts dialog on OK. It stores the chosen start date, shift days and
 * pause days in the profile, then refreshes ShiftsSettings so its list of upcoming dates is
 * rebuilt.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.util.Calendar;

class ShiftsOkListener implements DialogInterface.OnClickListener {
    final ShiftsClickListener owner;
    final DatePicker datePicker;
    final NumberPicker daysPicker;
    final NumberPicker pausePicker;

    ShiftsOkListener(ShiftsClickListener shiftsClickListener, DatePicker datePicker, NumberPicker daysPicker, NumberPicker pausePicker) {
        owner = shiftsClickListener;
        this.datePicker = datePicker;
        this.daysPicker = daysPicker;
        this.pausePicker = pausePicker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Calendar dateCalendar = Calendar.getInstance();
        // A fresh Calendar is used and only its date fields are set, so the stored start date
        // carries the current time of day.
        dateCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        owner.owner.profileData.putSetting("ShiftsStartDate", dateCalendar);

        owner.owner.profileData.putSetting("ShiftsDays", daysPicker.getValue());
        owner.owner.profileData.putSetting("ShiftsPause", pausePicker.getValue());
        owner.owner.refresh();
    }
}
