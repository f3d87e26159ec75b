/*
 * Configures the shared contact-list editor for the black list: its view IDs, texts, the
 * SELECT_BL_CONTACTS picker request, the two profile keys that hold its contact and group ID sets,
 * and permission request code 1.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.RequestCode;
import com.soldetix.ui.profile.ProfileListener;

public class BlackListEditor extends ContactListEditor {

    public BlackListEditor(Activity activity, ProfileListener host, Profile profileData) {
    	super(activity, host, profileData,
                R.id.blackListLayout,
                R.id.blackListLayoutSplitter,
                R.id.blackListContacts,
                R.id.blackListContactsDesc,
                R.string.ps_black_list_desc,
                R.string.cl_activity_black_name,
                RequestCode.SELECT_BL_CONTACTS,
                "BlackListContactsLookupKeys",
                "BlackListGroups",
                1);
    }

    /**
     * The black-list row and its splitter are shown only while the profile's FilterMode is 4 or 5;
     * any other mode hides both.
     */
    @Override
    protected boolean isListFilterEnabled() {
        int filterMode = profileData.getIntSetting("FilterMode");
        return filterMode == 4 || filterMode == 5;
    }
}
