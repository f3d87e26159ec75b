package com.soldetix.ui;

import android.view.View;
import android.widget.CheckBox;

import com.soldetix.data.ProfileSummary;

/**
 * Writes the checkbox state back to the summary shown at position; the ID getters read the same
 * object through allItems.
 */
class ContactCheckListener implements View.OnClickListener {

  final ContactListAdapter adapter;
  final int position;

  ContactCheckListener(ContactListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    CheckBox box = (CheckBox) v;
    boolean checked = box.isChecked();
    ProfileSummary item = (ProfileSummary) adapter.getItem(position);
    item.setChecked(checked);
  }

}
