/*
 * Opens a single-choice dialog for the call mode when its view is clicked. The choices come from
 * the call_modes string array, and the stored CallMode int is used directly as the preselected
 * index. Picking and cancelling are handled by CallModeChoiceListener and CallModeCancelListener.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.view.View;

import com.soldetix.R;

class CallModeClickListener implements View.OnClickListener {
    final CallModeEditor owner;

    CallModeClickListener(CallModeEditor callModeEditor) {
        owner = callModeEditor;
    }

    @Override
    public void onClick(View view) {
        String[] callModes = owner.activity.getResources().getStringArray(R.array.call_modes);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(owner.activity.getString(R.string.ps_call_mode));
        builder.setSingleChoiceItems(callModes, owner.profileData.getIntSetting("CallMode"), new CallModeChoiceListener(this));
        builder.setNegativeButton(owner.activity.getString(R.string.cancel), new CallModeCancelListener(this));
        builder.create();
        builder.show();
    }
}
