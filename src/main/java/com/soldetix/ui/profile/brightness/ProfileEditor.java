/*
 * Base for the profile screen's editors, each bound to one activity, one host listener and one
 * profile. Subclasses override only the hooks they need: activity and permission results, profile
 * events from the host, onOk for saving, and requiredPermissions. By default these hooks do
 * nothing, accept, or ask for no permissions.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.content.Intent;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.security.LicenseCheck;
import com.soldetix.security.ProDialogs;
import com.soldetix.ui.profile.ProfileChangeEvent;
import com.soldetix.ui.profile.ProfileListener;

public abstract class ProfileEditor {
    protected Activity activity;

    protected ProfileListener host;

    protected Profile profileData;
    public ProfileEditor(Activity activity, ProfileListener host,
                         Profile profileData) {
        this.activity = activity;
        this.host = host;
        this.profileData = profileData;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public void onProfileEvent(ProfileChangeEvent event) {

    }

    /**
     * Saves value to profile data if view valid
     *
     * @return true if profile data saved
     */
    public boolean onOk() {
        return true;
    }

    /**
     * Returns true for a pro license. Otherwise it shows the pro-only dialog naming the feature
     * and returns false, so the caller can skip the feature.
     */
    protected boolean checkPro(String feature) {
        if (LicenseCheck.isPro(activity))
            return true;

        ProDialogs.showProOnlyDialog(activity, R.string.pro_only_for_pro_text, feature);
        return false;
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

	
	public String[] requiredPermissions() {
		return new String[0];
	}
}
