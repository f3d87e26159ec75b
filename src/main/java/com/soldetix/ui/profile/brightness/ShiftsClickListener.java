/*
 * Opens the shifts configuration dialog when the shifts row is clicked. It reads ShiftsStartDate,
 * ShiftsDays and ShiftsPause from the profile and fills a date picker and two count fields with
 * them. Those widgets go to an OK listener that writes the values back. On Honeycomb and later the
 * counts use NumberPickers with ShiftsOkListener; older systems get text fields and
 * LegacyShiftsOkListener, which must parse and range-check what is typed.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.soldetix.R;

import java.util.Calendar;

class ShiftsClickListener implements View.OnClickListener {
    final ShiftsSettings owner;

    ShiftsClickListener(ShiftsSettings shiftsSettings) {
        owner = shiftsSettings;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder;
        // NumberPicker exists only from Honeycomb (API 11), so this check picks the layout and
        // listener pair the running system can show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Calendar startDate = (Calendar) owner.profileData.getSetting("ShiftsStartDate");
            // Unboxing throws NullPointerException if ShiftsDays or ShiftsPause is missing, so
            // both must be set before the dialog opens.
            int shiftDays = (Integer) owner.profileData.getSetting("ShiftsDays");

            int pauseDays = (Integer) owner.profileData.getSetting("ShiftsPause");

            LayoutInflater inflater = (LayoutInflater) owner.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View shiftsLayout = inflater.inflate(R.layout.shifts_settings, null);

            DatePicker datePicker = (DatePicker) shiftsLayout.findViewById(R.id.datePicker);
            // The null listener means date changes are not tracked live; the OK listener reads the
            // picker's final year, month and day.
            datePicker.init(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), null);

            NumberPicker daysPicker = (NumberPicker) shiftsLayout.findViewById(R.id.daysPicker);
            // Both pickers limit the choice to 1 through 60 days, which is why ShiftsOkListener
            // stores their values without further checks.
            daysPicker.setMinValue(1);
            daysPicker.setMaxValue(60);
            daysPicker.setValue(shiftDays);

            NumberPicker pausePicker = (NumberPicker) shiftsLayout.findViewById(R.id.pausePicker);
            pausePicker.setMinValue(1);
            pausePicker.setMaxValue(60);
            pausePicker.setValue(pauseDays);

            builder = new AlertDialog.Builder(owner.activity).setView(shiftsLayout);
            builder.setTitle(R.string.ps_shifts_config);
            builder.setPositiveButton(owner.activity.getString(R.string.ok), new ShiftsOkListener(this, datePicker, daysPicker, pausePicker));
            builder.setNegativeButton(owner.activity.getString(R.string.cancel), new ShiftsCancelListener(this));
            builder.create();
            builder.show();
        } else {
            Calendar startDate = (Calendar) owner.profileData.getSetting("ShiftsStartDate");
            int shiftDays = (Integer) owner.profileData.getSetting("ShiftsDays");
            int pauseDays = (Integer) owner.profileData.getSetting("ShiftsPause");

            LayoutInflater inflater = (LayoutInflater) owner.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View shiftsLayout = inflater.inflate(R.layout.shifts_settings_old, null);

            DatePicker datePicker = (DatePicker) shiftsLayout.findViewById(R.id.datePicker);
            datePicker.init(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), null);

            EditText daysPicker = (EditText) shiftsLayout.findViewById(R.id.daysPicker);
            // The older layout has free text fields, so any text can be typed;
            // LegacyShiftsOkListener keeps only numbers from 2 to 59.
            daysPicker.setText(String.valueOf(shiftDays));

            EditText pausePicker = (EditText) shiftsLayout.findViewById(R.id.pausePicker);
            pausePicker.setText(String.valueOf(pauseDays));

            builder = new AlertDialog.Builder(owner.activity).setView(shiftsLayout);
            builder.setTitle(R.string.ps_shifts_config);
            builder.setPositiveButton(owner.activity.getString(R.string.ok), new LegacyShiftsOkListener(this, datePicker, daysPicker, pausePicker));
            builder.setNegativeButton(owner.activity.getString(R.string.cancel), new LegacyShiftsCancelListener(this));
            builder.create();
            builder.show();
        }
    }
}
