/*
 * Handles a choice from a list of profiles: it loads the chosen profile's stored contact and group
 * id sets and filters them through the activity. It then shows the combined list in the activity's
 * adapter and closes the dialog.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

import com.soldetix.data.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ProfileContactsClickListener implements DialogInterface.OnClickListener {

  final ContactsListActivity activity;
  final ArrayList profileIds;

  ProfileContactsClickListener(ContactsListActivity activity, final ArrayList profileIds) {
    this.activity = activity;
    this.profileIds = profileIds;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    // The clicked position indexes profileIds, so that list must follow the dialog's entry order
    // and hold Long values.
    long profileId = (Long)profileIds.get(item);
    Profile profile = new Profile(activity, profileId);
    Set<Long> contacts = (Set<Long>) profile.getSetting(activity.contactsKey);
    Set<Long> groups = (Set<Long>) profile.getSetting(activity.groupsKey);

    // Contacts come first, and groups are appended to the same list that filterContacts returned.
    List items = activity.filterContacts(contacts);
    items.addAll(activity.filterGroups(groups));
    activity.adapter.setItems(items);

    dialog.cancel();
  }
}
