/*
 * Builds and shows the repeat-days dialog. It reads the seven flags stored under Night_ and
 * rotates them into display order, starting at the first day of week from TimeHelper. One values
 * array is shared by the checkbox listener and the OK listener.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.soldetix.R;
import com.soldetix.utils.TimeHelper;

import java.util.ArrayList;

class DaysClickListener implements OnClickListener {
    final DaysEditor owner;

    DaysClickListener(DaysEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int firstDay = TimeHelper.firstDayOfWeek();
        String[] dayLabels = new String[7];
        boolean[] values = new boolean[7];

        @SuppressWarnings("unchecked")
        ArrayList<Boolean> days = (ArrayList<Boolean>) owner.profileData
                .getSetting("Night_");

        String[] week_days = owner.activity.getResources().getStringArray(
                R.array.days_array);

        for (int i = 0; i < dayLabels.length; ++i) {
            // Position i shows day (i + firstDay) % 7; with firstDay = 1, position 0 shows day 1
            // and position 6 wraps to day 0. DaysPositiveListener reverses this with the same
            // firstDay.
            int day = (i + firstDay) % 7;
            dayLabels[i] = week_days[day];
            values[i] = days.get(day);
        }

        Builder alert = new AlertDialog.Builder(owner.activity);

        alert.setTitle(owner.activity.getString(R.string.ps_repeat_days));
        alert.setMultiChoiceItems(dayLabels, values, new DaysMultiChoiceListener(this, values));
        alert.setPositiveButton(owner.activity.getString(R.string.ok), new DaysPositiveListener(this, firstDay, values));
        alert.setNegativeButton(owner.activity.getString(R.string.cancel), new DaysCancelListener(this));

        alert.create();
        alert.show();
    }
}
