/*
 * Applies the older shifts dialog on OK. It stores the picked start date, then each typed day
 * count that parses and falls in range, and finally refreshes ShiftsSettings so its upcoming-dates
 * text is rebuilt.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;

import net.drasarex.Logger;

import java.util.Calendar;

class LegacyShiftsOkListener implements DialogInterface.OnClickListener {
    final ShiftsClickListener owner;
    final DatePicker datePicker;
    final EditText daysText;
    final EditText pauseText;

    LegacyShiftsOkListener(ShiftsClickListener shiftsClickListener, DatePicker datePicker, EditText daysText, EditText pauseText) {
        owner = shiftsClickListener;
        this.datePicker = datePicker;
        this.daysText = daysText;
        this.pauseText = pauseText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Calendar dateCalendar = Calendar.getInstance();
        // Only year, month and day are set, so the stored Calendar keeps the current time of day
        // from getInstance.
        dateCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        owner.owner.profileData.putSetting("ShiftsStartDate", dateCalendar);
        // Days and pause are parsed in separate try blocks, so bad text in one field still lets
        // the other be saved.
        try {
            int days = Integer.parseInt(daysText.getText().toString());
            // Only 2 to 59 is accepted; "0", "1" or "60" is dropped silently and the setting keeps
            // its previous value.
            if (days > 1 && days < 60) {
                owner.owner.profileData.putSetting("ShiftsDays", days);
            }
        } catch (NumberFormatException e) {
            Logger.warn(ShiftsSettings.TAG, "Failed to parse calls count");
        }
        try {
            int pause = Integer.parseInt(pauseText.getText().toString());
            if (pause > 1 && pause < 60) {
                owner.owner.profileData.putSetting("ShiftsPause", pause);
            }
        } catch (NumberFormatException e) {
            Logger.warn(ShiftsSettings.TAG, "Failed to parse calls count");
        }
        owner.owner.refresh();
    }
}
