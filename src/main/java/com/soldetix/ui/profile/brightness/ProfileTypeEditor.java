/*
 * Shows the profile's Type as a name from the profile_types array, and opens the type chooser
 * through TypeClickListener. TypeChoiceListener calls isTypeAllowed before it stores a new type.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.security.LicenseCheck;
import com.soldetix.ui.profile.ProfileListener;

import java.util.Set;

public class ProfileTypeEditor extends ProfileEditor {
	
	private TextView typeDesc;
	private View.OnClickListener typeClickListener = new TypeClickListener(this);

	public ProfileTypeEditor(
            Activity activity, ProfileListener host, Profile profile) {
        super(activity, host, profile);
    	
    	//type
    	typeDesc = (TextView)activity.findViewById(R.id.typeDesc);
    	activity.findViewById(R.id.typeLayout).setOnClickListener(typeClickListener);
    	refreshTypeDesc();
    }
	
	public void refreshTypeDesc(){
    	String[] profileTypes = activity.getResources().getStringArray(R.array.profile_types);
    	// Type is used directly as an index into profile_types, so it must lie within that array.
    	typeDesc.setText(profileTypes[profileData.getIntSetting("Type")]);
    }

    /**
     * Any nonzero type is allowed. Type 0 is allowed when LicenseCheck.isPro holds or when no
     * stored profile is manual; otherwise checkPro("manualProfilesCount") decides. For example,
     * with two manual profiles and no pro licence, the result of checkPro is returned.
     */
    boolean isTypeAllowed(int value){
        if (value != 0) return true;

        //if pro than can set value to anything
        if (LicenseCheck.isPro(activity)) return true;

        ProfileRepository profileRepository = new ProfileRepository(activity);
        int manualProfilesCount = 0;

        for (Profile profile : (Set<Profile>) profileRepository.getProfiles()) {
            if (profile.isManual())
                manualProfilesCount++;
        }

        return manualProfilesCount == 0 ? true : checkPro("manualProfilesCount");
    }
}
