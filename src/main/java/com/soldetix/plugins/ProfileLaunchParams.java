/*
 * Carries a profile id and an on/off flag between the settings screens, the fire receiver and the
 * shortcut activity. It reads and writes both values under the same two keys, either in a Bundle
 * or as top-level Intent extras. The settings screens treat an id of -1000 as no profile chosen.
 */
package com.soldetix.plugins;

import android.content.Intent;
import android.os.Bundle;

public class ProfileLaunchParams {

    /**
     * The -1000 default survives when the Bundle or Intent is null or lacks the id key.
     */
    private long profileId = -1000;
    private boolean enabled = false;
    
    public ProfileLaunchParams(long profileId, boolean enabled) {
        this.profileId = profileId;
        this.enabled = enabled;
    }

    /**
     * Reads params from bundle.
     * @param bundle Bundle with plugin extras.
     */
    public ProfileLaunchParams(Bundle bundle) {

        if(null != bundle) {
            this.profileId = bundle.getLong("com.soldetix.pligins.EXTRA_PROFILE_ID", profileId);
            // A bundle that is present but has no flag key defaults to enabled. A null bundle
            // leaves the field false.
            this.enabled = bundle.getBoolean("com.soldetix.pligins.EXTRA_PROFILE_VALUE", true);
        }
    }
    
    public ProfileLaunchParams(Intent intent) {

        if(null != intent) {
            // Same keys and defaults as the Bundle constructor, but read straight from the
            // intent's extras.
            this.profileId = intent.getLongExtra("com.soldetix.pligins.EXTRA_PROFILE_ID", profileId);
            this.enabled = intent.getBooleanExtra("com.soldetix.pligins.EXTRA_PROFILE_VALUE", true);
        }
    }
    
    /**
     * @return Gets profile identifier.
     */
    public long getProfileId() {
        return this.profileId;
    }

    /**
     * @return Gets enabled flag.
     */
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * @return Creates an Bundle object generated from this instance.
     */
    public Bundle toBundle() {
        final Bundle result = new Bundle();
        result.putLong("com.soldetix.pligins.EXTRA_PROFILE_ID", this.profileId);
        result.putBoolean("com.soldetix.pligins.EXTRA_PROFILE_VALUE", this.enabled);
        return result;
    }
    /**
     * Writes into the given intent and returns it, so ShortcutSettings.onOk can build and fill the
     * shortcut intent in one expression.
     */
    public Intent writeToIntent(Intent intent) {
        intent.putExtra("com.soldetix.pligins.EXTRA_PROFILE_ID", this.profileId);
        intent.putExtra("com.soldetix.pligins.EXTRA_PROFILE_VALUE", this.enabled);
        return intent;
    }
}
