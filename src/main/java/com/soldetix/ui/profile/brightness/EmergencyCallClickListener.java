/*
 * Opens a dialog for how many calls trigger the emergency call, seeded with the stored
 * EmergencyCallAfter value. On Honeycomb and later, a NumberPicker limited to 1..20 is read by
 * EmergencyCountPositiveListener. Older versions have no NumberPicker, so they get a plain
 * EditText parsed by EmergencyCountNeutralListener, which enforces the same 1..20 range. Either OK
 * path also turns EmergencyCall on.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.soldetix.R;

class EmergencyCallClickListener implements View.OnClickListener {
    final EmergencyCallEditor owner;

    EmergencyCallClickListener(EmergencyCallEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        int currentCount = owner.profileData.getIntSetting("EmergencyCallAfter");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LayoutInflater li = (LayoutInflater) owner.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because setView attaches the view to the dialog below.
            View emergencyCallView = li.inflate(R.layout.calls_count, null);
            NumberPicker countPicker = (NumberPicker) emergencyCallView
                    .findViewById(R.id.callCountPicker);

            //Numbers from 1 to 20
            countPicker.setMinValue(1);
            countPicker.setMaxValue(20);
            countPicker.setValue(currentCount);

            Builder alert = new AlertDialog.Builder(owner.activity).setView(emergencyCallView);
            alert.setTitle(R.string.ps_emergency_call_count);

            alert.setPositiveButton(owner.activity.getString(R.string.ok), new EmergencyCountPositiveListener(this, countPicker));

            alert.setNegativeButton(owner.activity.getString(R.string.cancel),
                    new EmergencyCountCancelListener(this));
            alert.create();
            alert.show();
        } else {
            //Use EditText for old Android version
            LayoutInflater li = (LayoutInflater) owner.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The old layout gets no title and takes OK through a neutral button, so its handlers
            // differ from the picker branch even though both store the same two settings.
            View emergencyCallView = li.inflate(R.layout.calls_count_old, null);
            final EditText countPicker = (EditText) emergencyCallView
                    .findViewById(R.id.callCountPickerOld);

            // The field is prefilled with the current count as text; for example, 3 becomes "3",
            // ready for editing.
            countPicker.setText(String.valueOf(currentCount));
            Builder alert = new AlertDialog.Builder(owner.activity).setView(emergencyCallView);
            alert.setNeutralButton(owner.activity.getString(R.string.ok), new EmergencyCountNeutralListener(this, countPicker));
            alert.setNegativeButton(owner.activity.getString(R.string.cancel), new EmergencyCountNegativeListener(this));

            alert.create();
            alert.show();

        }
    }
}
