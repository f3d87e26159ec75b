/*
 * Binds one checkbox to one boolean profile setting named by key. CheckBoxListener writes changes
 * back, and refreshCheckBox redraws the box from the stored value.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;

public class CheckBoxEditor extends ProfileEditor {
	
	protected final String key;
	protected CheckBox checkBox;
	/**
	 * When true, ticking the box also requires checkPro(key) to pass.
	 */
	protected final boolean requiresConfirm;
	private CompoundButton.OnCheckedChangeListener checkListener = new CheckBoxListener(this);

	public CheckBoxEditor(
            Activity activity, ProfileListener host, Profile profileData, String key, int checkBoxId, boolean requiresConfirm) {
        super(activity, host, profileData);
    	
        this.requiresConfirm = requiresConfirm;
        this.key = key;
        
    	checkBox = (CheckBox)activity.findViewById(checkBoxId);
    	// The stored value is loaded before the listener is attached, so this first setChecked is
    	// not handled as a user change.
    	refreshCheckBox();
    	checkBox.setOnCheckedChangeListener(checkListener);
    }
    
    public void refreshCheckBox(){
    	checkBox.setChecked(profileData.getBooleanSetting(key));
    }
}
