/*
 * A CheckBoxEditor whose row depends on root access on Lollipop or later. On those versions a
 * rooted device gets "[Root]" appended to the description and gets RootAwareCheckListener in place
 * of the inherited listener, while an unrooted device has two of the row's views hidden. Earlier
 * versions keep the plain checkbox behaviour.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.RootChecker;

public class RootAwareCheckEditor extends CheckBoxEditor {
	
	/**
	 * This field is initialized after the super constructor has attached CheckBoxListener, so the
	 * constructor below can replace that listener with it.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new RootAwareCheckListener(this);

	public RootAwareCheckEditor(
            Activity activity, ProfileListener host, Profile profile,
            String key, int checkBoxId, int explainedTextViewId, int textViewId, int textViewDescId,
            boolean requiresConfirm) {
        super(activity, host, profile, key, checkBoxId, requiresConfirm);
        
        applyRootVisibility(explainedTextViewId, textViewId, textViewDescId);

        if (!DeviceCompat.isLollipopOrLater()) return;

        //if we have root then hook check and return
        if (RootChecker.isRooted()) {
            // Because the listener is replaced only here, a tick asks for root access only on
            // rooted Lollipop-or-later devices.
            checkBox.setOnCheckedChangeListener(checkListener);
            return;
        }
    }

	private void applyRootVisibility(int explainedTextViewId, int textViewId, int textViewDescId){
        if (!DeviceCompat.isLollipopOrLater()) return;

        //if we have root then just change text for item
        if (RootChecker.isRooted()){
            TextView desc = (TextView)activity.findViewById(textViewDescId);
            CharSequence text = desc.getText();
            desc.setText(text + " [Root]");
            return;
        }

        activity.findViewById(explainedTextViewId).setVisibility(View.GONE);
        activity.findViewById(textViewId).setVisibility(View.GONE);
    }
}
