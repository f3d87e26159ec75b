/*
 * Caches the three views of one contact row, looked up once from rowView, together with the row's
 * ProfileSummary and a slot for a photo loader.
 */
package com.soldetix.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.ProfileSummary;
import com.soldetix.utils.ContactPhotoTask;

class ContactViewHolder {

  final ContactListAdapter adapter;

  TextView nameView;
  CheckBox selectBox;
  ImageView iconView;
  ContactPhotoTask imageLoader;
  ProfileSummary contact;

  public ContactViewHolder(ContactListAdapter adapter, View rowView, ProfileSummary profile) {
    this.adapter = adapter;

    // No photo load is attached yet, so the loader slot starts empty.
    imageLoader = null;
    nameView = (TextView) rowView.findViewById(R.id.contactEntryText);
    selectBox = (CheckBox) rowView.findViewById(R.id.contactSelect);
    iconView = (ImageView) rowView.findViewById(R.id.contact_icon);
    contact = profile;
  }
}
