/*
 * Writes the box state under the editor's key and redraws the box; host.onChanged fires only on a
 * real change. A gated tick that fails checkPro is undone by redrawing from the stored value, and
 * the call that redraw triggers finds no change.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.CompoundButton;

class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	
	final CheckBoxEditor owner;
	
	CheckBoxListener(CheckBoxEditor owner){
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (owner.requiresConfirm && isChecked && !owner.checkPro(owner.key)) {
    		owner.refreshCheckBox();
    	} else {
    		if (isChecked != owner.profileData.getBooleanSetting(owner.key))
    			owner.host.onChanged();
    		//put setting and update check box
    		owner.profileData.putSetting(owner.key, isChecked);
    		owner.refreshCheckBox();
    	}
	}
}
