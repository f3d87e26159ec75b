/*
 * Keeps the profile's SendSMS flag in step with a checkbox and asks for SEND_SMS when sending is
 * on. SmsCheckedChangeListener and its warning dialog decide when setSmsEnabled runs.
 * handlePermissionResult reacts to request code 4, the same code SmsWarningAcceptListener passes.
 * The SMS text row gets a click listener but is hidden together with its end splitter.
 */
package com.soldetix.ui.profile.brightness;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class SmsSettings extends ProfileEditor {
    private CheckBox smsCheckBox;
    private static final String TAG = LogTag.withTag("ProfileModule");
    final String[] permissions = new String[]{Manifest.permission.SEND_SMS};
    private View.OnClickListener clickListener = new SmsClickListener(this);

    private CompoundButton.OnCheckedChangeListener checkListener = new SmsCheckedChangeListener(this);

    public SmsSettings(Activity activity, ProfileListener profileListener, Profile profile) {
        super(activity, profileListener, profile);

        smsCheckBox = (CheckBox) activity.findViewById(R.id.enableSendSMS);

        // refresh runs before the listener is attached, so setting the initial checked state
        // triggers no listener.
        refresh();
        smsCheckBox.setOnCheckedChangeListener(checkListener);
        activity.findViewById(R.id.smsLayout).setOnClickListener(clickListener);

        activity.findViewById(R.id.smsLayout).setVisibility(View.GONE);
        activity.findViewById(R.id.smsLayoutSplitterEnd).setVisibility(View.GONE);
    }

    public void refresh() {
        smsCheckBox.setChecked(profileData.getBooleanSetting("SendSMS"));
    }

    @Override
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (4 == requestCode) {
            // A denied request or an empty result array stores false, which unchecks the box
            // again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setSmsEnabled(true);
            } else {
                Logger.error(TAG, "SMS permissions is not granted\n");
                setSmsEnabled(false);
            }
        }
    }

    @Override
    public String[] requiredPermissions() {
        // While sending is off no permission is required, so an empty array is returned instead of
        // SEND_SMS.
        return !((Boolean) profileData.getSetting("SendSMS")) ? new String[]{} : permissions;
    }

    void setSmsEnabled(boolean enabled) {
        profileData.putSetting("SendSMS", enabled);
        refresh();
    }
}
