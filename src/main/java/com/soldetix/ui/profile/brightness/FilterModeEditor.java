/*
 * Edits the profile's filter mode and ties it to the phone permissions that mode needs.
 * setFilterMode is the single write path: it stores the value, refreshes the description and sends
 * FILTER_MODE_CHANGED through the host. Picking any mode but 1 requests the permissions with code
 * 7. A refusal reported to handlePermissionResult reverts the mode to 1.
 */
package com.soldetix.ui.profile.brightness;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileChangeEvent;
import com.soldetix.ui.profile.ProfileListener;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class FilterModeEditor extends ProfileEditor {
    private final String tag = LogTag.withTag("ProfileFilterMode");
    private TextView modeDesc;
    private OnClickListener layoutListener = new FilterModeClickListener(this);

    /**
     * Requested together under request code 7, and returned by requiredPermissions for every mode
     * except 1.
     */
    final String permissions[] = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    public FilterModeEditor(Activity activity, ProfileListener host,
                            Profile profileData) {
        super(activity, host, profileData);

        modeDesc = (TextView) activity.findViewById(R.id.filterModeDesc);

        View layout = activity.findViewById(R.id.filterModelLayout);
        layout.setOnClickListener(layoutListener);

        updateDescription();
    }

    public void updateDescription() {
        String[] names = activity.getResources().getStringArray(
                R.array.filter_modes);
        modeDesc.setText(names[profileData.getIntSetting("FilterMode")]);
    }

    @Override
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (7 == requestCode) {
            // An empty result array, as when the request is interrupted, counts as a refusal too.
            if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Logger.error(tag, "PHONE permissions is not granted\n");
                // Fall back to the mode that needs no phone permissions
                setFilterMode(1);
            }
        }
    }

    @Override
    public String[] requiredPermissions() {
        // FilterMode is cast to Integer here, so the stored setting must hold an Integer.
        if (((Integer) profileData.getSetting("FilterMode")) == 1)
            return new String[0];

        return permissions;
    }

    void setFilterMode(int value) {
        // The host only hears of a change for a new value, but FILTER_MODE_CHANGED is sent on
        // every call, even when the same mode is picked again.
        if (value != profileData.getIntSetting("FilterMode"))
            host.onChanged();

        profileData
                .putSetting("FilterMode", Integer.valueOf(value));
        updateDescription();
        host.onEvent(ProfileChangeEvent.FILTER_MODE_CHANGED);
    }


}
