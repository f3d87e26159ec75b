package com.soldetix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.soldetix.R;
import com.soldetix.data.ProfileSummary;
import com.soldetix.data.ProfileSummaryComparator;
import com.soldetix.utils.ContactPhotoTask;
import com.soldetix.utils.ThemeResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of ProfileSummary, each a contact or a contact group. allItems is the copy
 * that getContactIds, getGroupIds and uncheckAll read; the filter narrows only the shown rows.
 */
class ContactListAdapter extends ArrayAdapter {

  List allItems;
  private ContactsFilter filter = null;

  public ContactListAdapter(Context context, int textViewResourceId, List objects) {
    super(context, textViewResourceId, objects);
    setItems(objects);
    filter = new ContactsFilter(this);
  }

  public void setItems(List items) {
    // Sorts the passed list in place, so the caller's list is reordered too.
    Collections.sort(items, new ProfileSummaryComparator());
    // Copied first: at construction items is the adapter's own list, which clear() empties.
    this.allItems = new ArrayList(items);
    // The rows are the adapter's own list, so getCount and getItem follow the new items.
    clear();
    addAll(allItems);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    if (v == null) {
      LayoutInflater inflater = (LayoutInflater) getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = inflater.inflate(R.layout.contact_entry, null);
    }
    ProfileSummary item = (ProfileSummary) getItem(position);
    if (item != null) {
      // The holder is created only for a freshly inflated view and is reused through the tag.
      ContactViewHolder holder = (ContactViewHolder) v.getTag();
      if (holder == null) {
        holder = new ContactViewHolder(this, v, item);
        v.setTag(holder);
      }
      holder.nameView.setText(item.getName());
      holder.selectBox.setChecked(item.isChecked());
      if (item.isGroup()) {
        holder.iconView.setImageResource(ThemeResolver.resolveThemeAttrResourceId(getContext(), R.attr.ic_group));
      } else {
        holder.iconView.setImageResource(ThemeResolver.resolveThemeAttrResourceId(getContext(), R.attr.ic_person));
      }
      // Stops an earlier photo load so it cannot paint into this recycled row.
      if (holder.imageLoader != null) {
        holder.imageLoader.cancel(true);
      }
      // Groups keep the theme icon; only contacts load a photo.
      if (!item.isGroup()) {
        holder.imageLoader = new ContactPhotoTask(holder.iconView, getContext(), item.getId());
        ContactPhotoTask.startLoad(holder.imageLoader);
      }
      // Rebound every time because a recycled row shows a different position.
      holder.selectBox.setOnClickListener(new ContactCheckListener(this, position));
    }
    return v;
  }

  /**
   * IDs of checked contacts only; group rows are excluded.
   */
  public ArrayList getContactIds() {
    ArrayList ids = new ArrayList();
    for (Object o : allItems) {
      ProfileSummary dto = (ProfileSummary) o;
      if (dto.isChecked() && !dto.isGroup()) {
        ids.add(dto.getId());
      }
    }
    return ids;
  }

  /**
   * IDs of checked groups only.
   */
  public ArrayList getGroupIds() {
    ArrayList ids = new ArrayList();
    for (Object o : allItems) {
      ProfileSummary dto = (ProfileSummary) o;
      if (dto.isChecked() && dto.isGroup()) {
        ids.add(dto.getId());
      }
    }
    return ids;
  }

  /**
   * Clears the shared summary objects, then re-sorts, rebuilds the copy and redraws.
   */
  public void uncheckAll() {
    for (Object o : allItems) {
      ProfileSummary dto = (ProfileSummary) o;
      dto.setChecked(false);
    }
    setItems(allItems);
  }

  @Override
  public Filter getFilter() {
    return filter;
  }
}
