/*
 * Click handler for the theme row. It opens a single-choice dialog over the pr_ui_theme_list
 * string array with the current index checked. ThemeSelectItemListener stores the chosen index,
 * and onOk later maps index 1 to light and any other index to dark.
 */
package com.soldetix.widget;

import android.app.AlertDialog;
import android.view.View;

import com.soldetix.R;

class ThemeSelectListener implements View.OnClickListener {
    final ManualProfileWidgetConfig config;

    ThemeSelectListener(ManualProfileWidgetConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(config);
        builder.setTitle(config.getString(R.string.pr_ui_theme_desc));

        builder.setSingleChoiceItems(
                config.getResources().getStringArray(R.array.pr_ui_theme_list),
                config.selectedThemeIndex,
                new ThemeSelectItemListener(this));

        builder.setNegativeButton(config.getString(R.string.cancel),
                new ThemeSelectCancelListener(this));
        builder.create();
        builder.show();
    }
}
