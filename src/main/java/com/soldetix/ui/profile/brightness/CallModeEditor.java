/*
 * Shows the profile's call mode as text and passes clicks on its row to a CallModeClickListener
 * built with this editor; the constructor fills the text at once.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;

public class CallModeEditor extends ProfileEditor {
    private TextView descView;
    private OnClickListener clickListener = new CallModeClickListener(this);

    public CallModeEditor(Activity activity, ProfileListener host, Profile profileData) {
        super(activity, host, profileData);

        descView = (TextView) activity.findViewById(R.id.callModeDesc);

        View layout = activity.findViewById(R.id.callModelLayout);
        layout.setOnClickListener(clickListener);

        updateDescription();
    }


    public void updateDescription() {
        String[] names = activity.getResources().getStringArray(
                R.array.call_modes);
        // The stored CallMode value is used directly as an index into call_modes, so it must be at
        // least 0 and below the array length.
        descView.setText(names[profileData.getIntSetting("CallMode")]);
    }
}
