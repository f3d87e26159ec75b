/*
 * Click handler for the profile row of the config screen. It opens a single-choice dialog of the
 * manual profile names with the current selection checked. A tapped row goes to
 * ProfileSelectItemListener, and Cancel goes to ProfileSelectCancelListener.
 */
package com.soldetix.widget;

import android.app.AlertDialog;
import android.view.View;

import com.soldetix.R;

class ProfileSelectListener implements View.OnClickListener {
    final ManualProfileWidgetConfig config;

    ProfileSelectListener(ManualProfileWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(config);
        builder.setTitle(config.getString(R.string.wg_ac_select_profile));

        // Sized to the list, so toArray fills this array rather than allocating another.
        String names[] = new String[config.profileNames.size()];
        builder.setSingleChoiceItems(
                (String[]) config.profileNames.toArray(names),
                config.selectedProfileIndex,
                new ProfileSelectItemListener(this));

        builder.setNegativeButton(config.getString(R.string.cancel),
                new ProfileSelectCancelListener(this));
        builder.create();
        builder.show();
    }
}
