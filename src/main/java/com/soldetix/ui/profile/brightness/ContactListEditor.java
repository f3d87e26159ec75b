/*
 * Shared editor for a contact list kept in the profile as two sets of IDs, one for groups and one
 * for contacts, under keys the subclass supplies. A row tap passes a permission check and reaches
 * launchPicker, which hands both sets to ContactsListActivity. handleActivityResult stores the
 * returned arrays and rebuilds the summary. The row and its splitter are visible only while the
 * subclass's isListFilterEnabled holds, and this is rechecked on each FILTER_MODE_CHANGED event.
 */
package com.soldetix.ui.profile.brightness;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.soldetix.data.Profile;
import com.soldetix.ui.ContactsListActivity;
import com.soldetix.ui.RequestCode;
import com.soldetix.ui.profile.ProfileChangeEvent;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.CollectionUtils;
import com.soldetix.utils.ContactsHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.util.List;
import java.util.Set;

abstract class ContactListEditor extends ProfileEditor {

    private static final String logTag = LogTag.withTag("ProfileContactsListTmp");
	/**
	 * Holds a single permission, so handlePermissionResult reads only grantResults[0] for this
	 * editor's own request.
	 */
	final String[] permissions = new String[] {Manifest.permission.READ_CONTACTS};

    private String title;
    private String emptyText;

    /**
     * The code the picker's result comes back with; it is separate from requestCode, which is used
     * for the permission request.
     */
    private RequestCode activityRequest;
	private String contactsKey;
	private String groupsKey;
    /**
     * Permission request code supplied by the subclass: 1 for the black list and 2 for the white
     * list.
     */
    final int requestCode;

	private TextView contactsView;
	private TextView contactsDesc;
	private View layout;
	private View splitter;
	private View.OnClickListener clickListener = new ContactListClickListener(this);

	public ContactListEditor(Activity activity, ProfileListener host, Profile profileData,
                             int layoutRId,
                             int splitterRId,
                             int contactsViewRId,
                             int contactsDescRId,
                             int emptyTextRId,
                             int titleRId,
                             RequestCode activityRequest,
                             String contactsKey,
                             String groupsKey,
                             int requestCode) {
        
        super(activity, host, profileData);

    	layout = activity.findViewById(layoutRId);
        splitter = activity.findViewById(splitterRId);

    	contactsView = (TextView)activity.findViewById(contactsViewRId);
    	contactsDesc = (TextView)activity.findViewById(contactsDescRId);
    	
    	layout.setOnClickListener(clickListener);

    	this.emptyText = activity.getString(emptyTextRId);
        this.title = activity.getString(titleRId);
        this.activityRequest = activityRequest;

    	this.contactsKey = contactsKey;
    	this.groupsKey = groupsKey;
        this.requestCode = requestCode;
    	
    	refreshSummary();
        updateVisibility();
    }
	
	public void refreshSummary(){
    	// Group names come first, then contact names, joined with ", ". For example, groups
    	// {Group1} and contacts {Contact1, Contact2} give "Group1, Contact1, Contact2".
    	List<String> contactList = ContactsHelper.getGroupNames(activity, (Set<Long>)profileData.getSetting(groupsKey));
    	contactList.addAll(ContactsHelper.getContactNames(activity, (Set<Long>)profileData.getSetting(contactsKey)));
    	String contacts = "";
    	for(String contact:contactList){
    		if (contacts.length()>0)
    			contacts = contacts + ", ";
    		contacts = contacts + contact;
    	}
    	//make clear contact is empty
    	if (contactList.size()==0)
    		contacts = emptyText;
    	contactsDesc.setText(contacts);
    }

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for this editor's own picker request is handled. host.onChanged then
		// fires every time, without comparing the new sets with the stored ones.
		if (RequestCode.fromRequestCode(requestCode) == activityRequest
				&& resultCode == Activity.RESULT_OK) {
			host.onChanged();
			
			//save settings and update summary
			profileData.putSetting(contactsKey, CollectionUtils.toSet(data.getExtras().getLongArray("ListContacts")));
			profileData.putSetting(groupsKey, CollectionUtils.toSet(data.getExtras().getLongArray("ListGroups")));
			
			refreshSummary();
		}
	}

    @Override
    public void handlePermissionResult(int requestCode, String permissions[], int[] grantResults) {
        // This branch covers the editor's own permission request. A grant opens the picker at
        // once, and a denial only logs an error; the return keeps this case out of the loop below.
        if (this.requestCode == requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                launchPicker();
            } else {
                // permission denied, boo!
                Logger.error(logTag, "Manifest.permission.READ_CONTACTS is not granted\n");
            }
            return;
        }
        // For any other request in which READ_CONTACTS was granted, the profile is reloaded and
        // the summary rebuilt now that contacts can be read.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(this.permissions[0]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                profileData.load();
                refreshSummary();
            }
        }
    }

    @Override
    public String[] requiredPermissions() {
        return permissions;
    }

    /**
     * Sends the stored contact and group ID sets, with their keys and the title, to
     * ContactsListActivity. The activity is started under activityRequest so that
     * handleActivityResult can match its result.
     */
    final void launchPicker() {
        //start Contacts activity
        Intent contactsActivity = new Intent(activity.getApplicationContext(), ContactsListActivity.class);
        //store contacts list to activity
        contactsActivity.putExtra("ListContactsKey", contactsKey);
        contactsActivity.putExtra("ListContacts", CollectionUtils.toLongArray((Set<Long>) profileData.getSetting(contactsKey)));
        //store groups list to activity
        contactsActivity.putExtra("ListGroupsKey", groupsKey);
        contactsActivity.putExtra("ListGroups", CollectionUtils.toLongArray((Set<Long>) profileData.getSetting(groupsKey)));
        //set title for activity
        contactsActivity.putExtra("ActivityTitleEXT", title);
        //start activity
        activity.startActivityForResult(contactsActivity, activityRequest.getRequestCode());
    }

    @Override
    public void onProfileEvent(ProfileChangeEvent event) {
        if (event.equals(ProfileChangeEvent.FILTER_MODE_CHANGED)) {
            updateVisibility();
        }
    }

    /**
     * Called at construction and on FILTER_MODE_CHANGED; the row and the splitter always get the
     * same visibility.
     */
    private void updateVisibility() {
        if (isListFilterEnabled()) {
            layout.setVisibility(View.VISIBLE);
            splitter.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            splitter.setVisibility(View.GONE);
        }
    }

    /**
     * Each subclass decides from FilterMode whether its list applies.
     */
    protected abstract boolean isListFilterEnabled();
}
