/*
 * Configures the shared contact-list editor for the white list: its view IDs, texts, the
 * SELECT_WL_CONTACTS picker request, the keys of its contact and group ID sets, and permission
 * request code 2.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.RequestCode;
import com.soldetix.ui.profile.ProfileListener;

public class WhiteListEditor extends ContactListEditor {

    public WhiteListEditor(Activity activity, ProfileListener host, Profile profileData) {
    	super(activity, host, profileData,
                R.id.whiteListLayout,
                R.id.whiteListLayoutSplitter,
                R.id.whiteListContacts,
                R.id.whiteListContactsDesc,
                R.string.ps_white_list_desc,
                R.string.cl_activity_white_name,
                RequestCode.SELECT_WL_CONTACTS,
                "WhiteListContactsLookupKeys",
                "WhiteListGroups",
                2);
    }

    /**
     * The white-list row and its splitter are shown only while FilterMode is 3, a mode in which
     * the black list stays hidden.
     */
    @Override
    protected boolean isListFilterEnabled() {
        int filterMode = profileData.getIntSetting("FilterMode");
        return filterMode == 3;
    }
}
