package com.soldetix.ui;

import android.widget.Filter;

import com.soldetix.data.ProfileSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters rows by a case-insensitive substring match on the contact or group name.
 */
class ContactsFilter extends Filter {

  final ContactListAdapter adapter;

  ContactsFilter(ContactListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    // The constraint is lowercased once. A null or empty constraint returns the whole
    // allItems list.
    constraint = constraint == null ? null : constraint.toString().toLowerCase();
    FilterResults result = new FilterResults();
    if(constraint != null && constraint.toString().length() > 0) {
      List<ProfileSummary> matches = new ArrayList<ProfileSummary>();
      for(ProfileSummary item : (List<ProfileSummary>) adapter.allItems) {
        if(item.getName().toLowerCase().contains(constraint)) {
          matches.add(item);
        }
      }
      result.values = matches;
      result.count = matches.size();
    } else {
      result.values = adapter.allItems;
      result.count = adapter.allItems.size();
    }

    return result;
  }

  @Override
  protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
    // The adapter is rebuilt from scratch: clear, re-add every result, then notify once.
    adapter.clear();
    for(Object item : (List<?>)filterResults.values) {
      adapter.add((ProfileSummary) item);
    }
    adapter.notifyDataSetChanged();
  }
}
