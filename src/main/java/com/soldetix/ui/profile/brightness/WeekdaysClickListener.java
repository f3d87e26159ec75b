/*
 * Stores the nights dialog's weekday selection when its button is pressed. It always notifies the
 * host first and refreshes the description afterwards.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

import com.soldetix.utils.CollectionUtils;

class WeekdaysClickListener implements DialogInterface.OnClickListener {
    final NightsClickListener owner;
    final int firstDay;
    final boolean[] checked;

    WeekdaysClickListener(NightsClickListener nightsClickListener, int firstDay, boolean[] checked) {
        owner = nightsClickListener;
        this.firstDay = firstDay;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.owner.host.onChanged();
        boolean[] correctedNights = new boolean[7];

        // Map the displayed order (starting at firstDay) back to stored week order
        for (int day = 0; day < 7; ++day) {
            // With firstDay 2, displayed slot 0 goes to stored slot 2 and displayed slot 6 to
            // (6+2)%7 = 1, so the seven entries are rotated back.
            correctedNights[(day + firstDay) % 7] = checked[day];
        }
        owner.owner.profileData.putSetting("Night_", CollectionUtils.toBooleanList(correctedNights));
        owner.owner.updateDescription();
    }
}
