/*
 * Builds and shows the repeat-nights dialog from the seven flags stored under Night_, the same key
 * the days dialog uses, in display order starting at the first day of week. One values array is
 * shared by NightsMultiChoiceListener, which records toggles, and WeekdaysClickListener, which
 * also receives firstDay for OK.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.soldetix.R;
import com.soldetix.utils.TimeHelper;

import java.util.ArrayList;

class NightsClickListener implements
        OnClickListener {
    final NightsEditor owner;

    NightsClickListener(NightsEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg) {
        int firstDay = TimeHelper.firstDayOfWeek();
        // Night labels in display order; position i is night (i + firstDay) % 7.
        String[] nightLabels = new String[7];
        boolean[] values = new boolean[7];

        @SuppressWarnings("unchecked")
        ArrayList<Boolean> days = (ArrayList<Boolean>) owner.profileData
                .getSetting("Night_");

        // Labels come from nights_array but are picked by day number, so the array needs seven
        // entries in day order.
        String[] week_days = owner.activity.getResources().getStringArray(
                R.array.nights_array);

        for (int i = 0; i < nightLabels.length; ++i) {
            // Position i shows night (i + firstDay) % 7; with firstDay = 3, position 4 wraps to
            // night 0.
            int day = (i + firstDay) % 7;
            nightLabels[i] = week_days[day];
            values[i] = days.get(day);
        }

        Builder alert = new AlertDialog.Builder(owner.activity);

        alert.setTitle(owner.activity.getString(R.string.ps_repeat_nights));
        alert.setMultiChoiceItems(nightLabels, values, new NightsMultiChoiceListener(this, values));
        alert.setPositiveButton(owner.activity.getString(R.string.ok), new WeekdaysClickListener(this, firstDay, values));
        alert.setNegativeButton(owner.activity.getString(R.string.cancel),
                new CancelClickListener(this));

        alert.create();
        alert.show();
    }
}
