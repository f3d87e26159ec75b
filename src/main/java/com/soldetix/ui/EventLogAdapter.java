/*
 * Feeds an expandable list with the event log: each group is an EventProfile key with a profile
 * id, start and finish time, and its children are the events listed for that key in the map passed
 * in. Groups are sorted once in the constructor, and children keep their list order. Each child
 * row is bound by its type number to a call, SMS or notification layout, filling in contact name,
 * photo, text and time. Each row also gets a click listener holding a tel: or smsto: URI.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.eventlog.BlockedCallEvent;
import com.soldetix.eventlog.BlockedSmsEvent;
import com.soldetix.eventlog.Event;
import com.soldetix.eventlog.EventProfile;
import com.soldetix.eventlog.EventProfileComparator;
import com.soldetix.eventlog.SmsSendEvent;
import com.soldetix.utils.ContactPhotoTask;
import com.soldetix.utils.ContactsHelper;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.ReversedComparator;
import com.soldetix.utils.ThemeResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class EventLogAdapter extends BaseExpandableListAdapter {

  /**
   * Sorted snapshot of the map keys; a group's position in this list is also its group id.
   */
  private List groups;
  /**
   * Maps each EventProfile to its List of events. It is kept by reference, so clear() also empties
   * the caller's map.
   */
  private Map childrenByGroup;
  Activity activity;
  private ProfileRepository profileStore;

  public EventLogAdapter(Activity activity, Map childrenByGroup) {
    this.activity = activity;
    this.childrenByGroup = childrenByGroup;
    // The keys are copied into a new list because a key set cannot be passed to Collections.sort.
    this.groups = new ArrayList<EventProfile>(this.childrenByGroup.keySet());
    // Groups end up in the reverse of EventProfileComparator order; change the comparator here to
    // change the displayed order.
    Collections.sort(this.groups, new ReversedComparator(new EventProfileComparator()));
    this.profileStore = new ProfileRepository(activity);
  }

  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    EventProfile eventProfile = (EventProfile)getGroup(groupPosition);
    // Reuses the recycled row when the list supplies one, inflating el_group only for a new row.
    convertView = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.el_group, null);
    TextView text = (TextView) convertView.findViewById(R.id.el_group_name);
    TextView time = (TextView) convertView.findViewById(R.id.el_group_time);
    // The profile is looked up again by id to get its current name; a profile that no longer
    // exists comes back null and the row shows "Unknown profile".
    Profile profile = profileStore.findProfile(eventProfile.getId());
    String eventTime = DateFormatUtils.formatMillisDateTime(eventProfile.getStart()) + " - ";
    // A finish time of 0 or less gives an open range, so a start with finish 0 is shown as
    // "<start> - ...".
    if (eventProfile.getFinish() > 0) {
      eventTime += DateFormatUtils.formatMillisDateTime(eventProfile.getFinish());
    } else {
      eventTime += "...";
    }
    time.setText(eventTime);
    text.setText(profile == null
            ? "Unknown profile" : (String)profile.getSetting("Name"));
    return convertView;
  }

  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    Event event = (Event)getChild(groupPosition, childPosition);
    convertView = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.el_item, null);
    // event types: 1 - blocked call, 2 - blocked SMS, 3 - SMS notification
    switch (event.getType()) {
      case 1:
        // Each case casts to the event class of its type number, so the type and the class must
        // agree or the cast throws ClassCastException.
        convertView = bindCallView(convertView, (BlockedCallEvent)event);
        break;
      case 2:
        convertView = bindSmsView(convertView, (BlockedSmsEvent)event);
        break;
      case 3:
        convertView = bindNotificationView(convertView, (SmsSendEvent)event);
        break;
    }

    return convertView;
  }

  private View bindCallView(final View convertView, final BlockedCallEvent event) {
    TextView textName = (TextView) convertView.findViewById(R.id.el_item_name);
    TextView textDesc = (TextView) convertView.findViewById(R.id.el_item_desc);
    TextView textTime = (TextView) convertView.findViewById(R.id.el_item_time);
    ImageView userPhoto = (ImageView) convertView.findViewById(R.id.el_contact_icon);
    ImageView eventIcon = (ImageView) convertView.findViewById(R.id.el_event_icon);
    // The icon is resolved from a theme attribute, so it follows the active theme.
    eventIcon.setImageResource(ThemeResolver.resolveThemeAttrResourceId(activity, R.attr.ic_end_call));

    // The caller id is a contact id; -1 or an unnamed contact gives the unknown-user text through
    // contactName.
    textName.setText(String.format(activity.getString(R.string.el_blocked_call), contactName(event.getCallerId())));
    loadContactImage(userPhoto, event.getCallerId());
    textDesc.setText(event.getPhoneNumber());
    textTime.setText(DateFormatUtils.formatMillisTime(event.getTime()));
    // The number is trimmed before the prefix is added, so " 5551234 " becomes "tel:5551234".
    final String phone = "tel:" + event.getPhoneNumber().trim();

    convertView.setOnClickListener(new CallItemClickListener(this, phone));
    return convertView;
  }

  private View bindSmsView(final View convertView, final BlockedSmsEvent event) {
    TextView textName = (TextView) convertView.findViewById(R.id.el_item_name);
    TextView textDesc = (TextView) convertView.findViewById(R.id.el_item_desc);
    TextView textTime = (TextView) convertView.findViewById(R.id.el_item_time);
    ImageView userPhoto = (ImageView) convertView.findViewById(R.id.el_contact_icon);
    ImageView eventIcon = (ImageView) convertView.findViewById(R.id.el_event_icon);
    eventIcon.setImageResource(ThemeResolver.resolveThemeAttrResourceId(activity, R.attr.ic_chat));

    loadContactImage(userPhoto, event.getSender());
    textName.setText(String.format(activity.getString(R.string.el_blocked_sms), contactName(event.getSender())));
    textDesc.setText(event.getSendText());
    textTime.setText(DateFormatUtils.formatMillisTime(event.getTime()));
    // SMS rows build an smsto: URI from getPhone(), while the description shows the message text.
    final String phone = "smsto:" + event.getPhone().trim();

    convertView.setOnClickListener(new SmsItemClickListener(this, phone));
    return convertView;
  }

  private View bindNotificationView(final View convertView, final SmsSendEvent event) {
    TextView textName = (TextView) convertView.findViewById(R.id.el_item_name);
    TextView textDesc = (TextView) convertView.findViewById(R.id.el_item_desc);
    TextView textTime = (TextView) convertView.findViewById(R.id.el_item_time);
    ImageView userPhoto = (ImageView) convertView.findViewById(R.id.el_contact_icon);
    ImageView eventIcon = (ImageView) convertView.findViewById(R.id.el_event_icon);
    eventIcon.setImageResource(ThemeResolver.resolveThemeAttrResourceId(activity, R.attr.ic_reply));

    // The receiver is a contact id, used for both the photo and the name.
    long receiver = event.getReceiver();
    loadContactImage(userPhoto, receiver);
    textName.setText(String.format(activity.getString(R.string.el_sms_notification), contactName(receiver)));
    textDesc.setText(event.getSendText());
    textTime.setText(DateFormatUtils.formatMillisTime(event.getTime()));
    // Notification rows take a tel: URI from the phone number, as call rows do.
    final String phone = "tel:" + event.getPhone().trim();

    convertView.setOnClickListener(new NotificationItemClickListener(this, phone));
    return convertView;
  }

  /**
   * Resolves a row's display name: -1 means no contact, and an empty name from ContactsHelper also
   * falls back to el_unknown_user, so a row never shows a blank name.
   */
  private String contactName(long contactId) {
    if (contactId == -1) {
      return activity.getString(R.string.el_unknown_user);
    } else {
      String name = ContactsHelper.getContactName(activity, contactId);
      if (name.length() != 0) {
        return name;
      } else {
        return activity.getString(R.string.el_unknown_user);
      }
    }
  }

  private void loadContactImage(ImageView imageView, long contactId) {
    // Each bind creates a new ContactPhotoTask for the view, activity and contact id, and hands it
    // to startLoad.
    ContactPhotoTask.startLoad(new ContactPhotoTask(imageView, activity, contactId));
  }

  public int getGroupCount() {
    return groups.size();
  }

  public int getChildrenCount(int groupPosition) {
    // The children count is the size of the list stored under the group's key.
    return ((List)childrenByGroup.get(groups.get(groupPosition))).size();
  }

  public Object getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  public Object getChild(int groupPosition, int childPosition) {
    return ((List)childrenByGroup.get(groups.get(groupPosition))).get(childPosition);
  }

  /**
   * Ids are plain positions; child ids repeat in every group, starting at 0.
   */
  public boolean hasStableIds() {
    return true;
  }

  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  /**
   * Linear scan that needs both the profile id and the start time to match; when nothing matches
   * it also returns 0, the first position.
   */
  public int indexOfGroup(long profileId, long starts) {
    int index = 0;
    for (Iterator i = groups.iterator(); i.hasNext(); index++) {
      EventProfile group = (EventProfile)i.next();
      if (group.getId() == profileId && group.getStart() == starts) {
        return index;
      }
    }
    return 0;
  }

  /**
   * Both collections are emptied before the notify call, so the list redraws with no groups.
   */
  public void clear() {
    childrenByGroup.clear();
    groups.clear();
    notifyDataSetChanged();
  }
}
