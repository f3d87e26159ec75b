package com.soldetix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.soldetix.R;
import com.soldetix.period.ShiftsPeriod;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.data.TimeOfDay;
import com.soldetix.security.LicenseCheck;
import com.soldetix.security.ProDialogs;
import com.soldetix.ui.profile.ProfileSettingsActivity;
import com.soldetix.utils.ButtonStyler;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.ThemeResolver;
import com.soldetix.utils.TimeHelper;
import com.soldetix.widget.ManualProfileWidget;
import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * An ArrayAdapter that retrieves the individual list entries from their
 * corresponding {@link Profile}s.
 * 
 */
class NightProfilesAdapter extends ArrayAdapter implements MenuItem.OnMenuItemClickListener, OnCreateContextMenuListener
{

    private static final String LOG_TAG = LogTag.withTag("NightProfilesListAdapter");

    /**
     * The adapter's own copy of the profiles, kept in the same order as the ArrayAdapter items.
     * getView and the context menu index it by position, so both lists must change together.
     */
    private List profiles;
    private ProfileRepository profileStore;
    Activity activity;
    private Profile selectedProfile = null;

    // lets the listeners of this adapter reach the private method below
    static void callEnforceSingleActiveProfile(NightProfilesAdapter adapter, boolean disableAllButFirst) {
        adapter.enforceSingleActiveProfile(disableAllButFirst);
    }

    /**
     * Constructor
     */
    public NightProfilesAdapter(Activity activity, int textViewResourceId, ProfileRepository profileStore)
    {
        super(activity, textViewResourceId);
        this.activity = activity;
        this.profileStore = profileStore;
        profiles = new ArrayList(profileStore.getProfiles());
        Iterator i = profiles.iterator();
        while (i.hasNext())
        {
            Profile profile = (Profile) i.next();
            add(profile);
        }
        // The free version allows one enabled non-manual profile. Surplus ones found on load are
        // switched off, keeping the first enabled one in list order.
        if (!LicenseCheck.isPro(activity) && countActiveProfiles() > 1) {
            enforceSingleActiveProfile(true);
            ProDialogs.showProOnlyDialog(activity, R.string.pro_only_for_pro_text_profile, "activeProfilesCount");
        }
    }

    /**
     * Manual profiles are left out, so they never count against the free-version limit.
     */
    final int countActiveProfiles() {
        int result = 0;
        Iterator i = profiles.iterator();
        while (i.hasNext())
        {
            Profile profile = (Profile) i.next();
            if (profile.getBooleanSetting("Enabled") && !profile.isManual()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Unlike the count, this looks at every enabled profile, manual ones included. With true, the
     * first enabled one in list order is kept and every later one is disabled. With false, all are
     * disabled. Example: if A and C of A, B, C are enabled, true keeps A and disables C, and false
     * disables both.
     */
    private void enforceSingleActiveProfile(boolean disableAllButFirst) {

        boolean firstEnabled = !disableAllButFirst;
        Iterator i = profiles.iterator();
        while (i.hasNext())
        {
            Profile profile = (Profile) i.next();
            if (profile.getBooleanSetting("Enabled")) {
                if (firstEnabled) {
                    profile.putSetting("Enabled", false);
                    profile.save();
                } else {
                    firstEnabled = true;
                }
            }
        }
        notifyProfilesChanged();
    }

    /**
     * Only one manual profile may be on. This is called before a manual profile is switched on.
     */
    final void deactivateAllManualProfiles() {
        Logger.info(LOG_TAG, "deactivateAllManualProfiles");
        Iterator i = profiles.iterator();
        while (i.hasNext())
        {
            Profile profile = (Profile) i.next();
            if (profile.getBooleanSetting("Enabled") && profile.isManual()) {
                profile.putSetting("Enabled", false);
                profile.save();
            }
        }
        notifyProfilesChanged();
    }

    /**
     * Adds a new profile initialized with default settings
     * 
     * @return False if the profile could not be added because one with the
     *         same ID already exists.
     */
    public boolean addProfile(long profileId)
    {
        // Refuses when any existing profile's ID equals profileId, so at most one profile per ID
        // is added here.
        Iterator i = profiles.iterator();
        while (i.hasNext())
        {
            Profile existingProfile = (Profile) i.next();
            if(existingProfile.getId()==profileId)
                return false;
        }

        Profile newProfile = new Profile(activity, profileId);
        // Manual profiles start disabled and all others start enabled.
        if (!newProfile.isManual())
            newProfile.putSetting("Enabled", true);
        newProfile.save();
        profileStore.addProfile(newProfile);
        profileStore.save(false);
        
        // Both lists grow together to keep positions aligned.
        profiles.add(newProfile);
        add(newProfile);
        notifyProfilesChanged();
        return true;
    }

    /**
     * Adds a disabled copy of the given profile to the data source.
     */
    public void cloneProfile(Profile input)
    {
        // The copy is always disabled, so cloning never adds an active profile.
        Profile newProfile = profileStore.copyProfile(input);
        newProfile.putSetting("Enabled", false);
        newProfile.save();
        profileStore.save(false);
        profiles.add(newProfile);
        add(newProfile);
        notifyProfilesChanged();
    }
    
    /**
     * Removes the the given profile from the data source
     * 
     * @return False if the profile could not be removed
     */
    public boolean removeProfile(Profile profile)
    {
        if (profileStore.removeProfile(profile)) {
            profileStore.save(false);
            // The local list is rebuilt from the store rather than edited in place.
            profiles = new ArrayList(profileStore.getProfiles());
            remove(profile);  
            notifyProfilesChanged();
            return true;
        }
        return false;
    }

    /**
     * Moves the given profile up or down one position in the list
     * 
     * @param profile The profile to move
     * @param up True to move up; false to move down
     */
    public void moveProfile(Profile profile, boolean up)
    {
        // find the position of the profile to move
        int pos = 0;
        Iterator i = profiles.iterator();
        while (i.hasNext())
        {
            Profile testProfile = (Profile) i.next();
            if (testProfile.getId() == profile.getId())
                break;
            pos++;
        }
        
        // get the adjacent profile and swap sort orders
        Profile swappedProfile;
        if (up)
            swappedProfile = (Profile) profiles.get(pos - 1);
        else
            swappedProfile = (Profile) profiles.get(pos + 1);
        // The neighbours trade SortOrder values. Example: the profile has 5 and the neighbour has
        // 3, so afterwards the profile has 3 and the neighbour has 5.
        long sortOrder = swappedProfile.getLongSetting("SortOrder");
        swappedProfile.putSetting("SortOrder", profile.getLongSetting("SortOrder"));
        profile.putSetting("SortOrder", sortOrder);
        
        // commit the changes to the contained profiles
        profile.save();
        swappedProfile.save();
        // Both lists are rebuilt from the reloaded store so they stay aligned after the reorder.
        profileStore.load();
        
        // reload the adapter's profile list
        this.clear();
        profiles = new ArrayList(profileStore.getProfiles());
        i = profiles.iterator();
        while (i.hasNext()) {
            add((Profile) i.next());
        }

        notifyProfilesChanged();
    }
    
    /**
     * Loads profiles from persistent storage and reflects the current data in
     * the UI. This method must be called after making changes to the underlying
     * Profile objects.
     */
    public void notifyProfilesChanged()
    {
        // Every profile is reloaded from storage before redrawing. The widget refresh broadcast
        // then keeps the home-screen widget in step with the list.
        Iterator i = profiles.iterator();
        while (i.hasNext()) {
            ((Profile) i.next()).load();
        }
        notifyDataSetChanged();
        activity.sendBroadcast(new Intent(ManualProfileWidget.refreshAction));
    }

    /**
     * Returns a view for a profile list entry.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // The position indexes the local list, so it must hold the same entries as the
        // ArrayAdapter.
        Profile profile = (Profile) profiles.get(position);
        int profileType = profile.getIntSetting("Type");
        // Type 0 uses the manual layout, type 3 the shifts layout, and every other type the
        // standard layout. A recycled view is kept only when its holder has the same type. A null
        // or untagged view gives -1, which never matches.
        boolean viewReuseable = profileType == getViewType(v);
        if (!viewReuseable)
        {
            // can't reuse the given view due to different layout
            LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            switch (profileType) {
                case 0:
                    v = li.inflate(R.layout.profiles_list_manual_entry, null);
                    break;
                case 3:
                    v = li.inflate(R.layout.profiles_list_shifts_entry, null);
                    break;
                default:
                    v = li.inflate(R.layout.profiles_list_entry, null);
                    break;
            }
        }
        v.setOnCreateContextMenuListener(this);
        // A new holder is bound on every call, so listeners always refer to the profile at this
        // position.
        ProfileViewHolder viewHolder = new ProfileViewHolder(this, v, profile);
        v.setTag(viewHolder);

        switch (profileType) {
            case 1:
            case 2:
                // show the disabled text color for days that are not active
                String[] dayNames = (2 == profileType) ?
                    activity.getResources().getStringArray(R.array.days_short_array) :
                    activity.getResources().getStringArray(R.array.nights_short2_array);
                int disabledTextColor = ThemeResolver.resolveThemeAttrColor(activity, R.attr.disabled_text);
                int weekStart = TimeHelper.firstDayOfWeek();
                ArrayList<Boolean> nightsEnabled = (ArrayList<Boolean>) profile.getSetting("Night_");
                // The labels start at the first day of the week. Example: with weekStart 1, label
                // 0 shows entry 1 and label 6 wraps to entry 0.
                for (int i=0; i<7; i++) {
                    int index = (i+weekStart)%7;
                    viewHolder.nightLabels[i].setText(dayNames[index]);
                    // "Night_" is indexed like the name arrays, one entry for each of the 7 days.
                    if (!nightsEnabled.get(index))
                        viewHolder.nightLabels[i].setTextColor(disabledTextColor);
                    else
                        viewHolder.nightLabels[i].setTextColor(viewHolder.descriptionView.getTextColors());
                }
                break;
            case 3:
                // show the next few shift dates
                ShiftsPeriod shiftsPeriod = new ShiftsPeriod(profile);
                List upcomingDays = shiftsPeriod.getUpcomingDates(3);
                StringBuilder builder = new StringBuilder();
                Iterator j = upcomingDays.iterator();
                while (j.hasNext()) {
                    Calendar upcomingDay = (Calendar) j.next();
                    builder.append(DateFormatUtils.formatDayMonth(upcomingDay));
                    builder.append("; ");
                }
                // Only the last ';' is replaced. Example: "1.2; 3.4; " becomes "1.2; 3.4... ". The
                // text is set only when at least one date was appended.
                if (builder.length() > 0) {
                    builder.replace(builder.length() - 2, builder.length() - 1, "...");
                    viewHolder.shiftDaysView.setText(builder);
                }
                break;
            default:
                // nothing to do
        }

        // initialize the time button
        ButtonStyler.applyButtonStyle(activity, viewHolder.timeButton);

        if (!profile.isManual())
        {
            TimeOfDay startTime = (TimeOfDay) profile.getSetting("StartTime");
            TimeOfDay endTime = (TimeOfDay) profile.getSetting("EndTime");
            String timesSummary;
            if (TimeHelper.uses12HourFormat()) {
                timesSummary = DateFormatUtils.formatTime(startTime.toCalendar()) + "\n" + DateFormatUtils.formatTime(endTime.toCalendar());
            } else {
                timesSummary = DateFormatUtils.formatTimeRange(startTime.toCalendar(), endTime.toCalendar());
            }
            viewHolder.timeButton.setText(timesSummary);
        } else {
            // Manual profiles have no times to show, but the button keeps the same line count as
            // timed rows so the rows stay the same height.
            int lines = TimeHelper.uses12HourFormat() ? 2 : 1;
            viewHolder.timeButton.setLines(lines);
        }
        viewHolder.descriptionView.setText((String) profile.getSetting("Name"));
        // The listener is detached before setChecked, so binding a row does not fire
        // ProfileCheckedListener and save the profile again.
        viewHolder.selectCheckBox.setOnCheckedChangeListener(null);
        viewHolder.selectCheckBox.setChecked(profile.getBooleanSetting("Enabled"));

        // add checkbox listener such that the nightprofiles are disabled/enabled
        // when a checkbox is checked/unchecked
        viewHolder.selectCheckBox
                .setOnCheckedChangeListener(new ProfileCheckedListener(this, viewHolder));

        // Add click listener on the list item such that the nightprofile settings
        // activity is started if the list item is clicked.
        viewHolder.itemView.setOnClickListener(new ProfileClickListener(this, viewHolder));

        return v;
    }

    /**
     * Returns the profile type of the list entry held by the given view.
     * If v is null or has no view holder, -1 is returned.
     */
    private int getViewType(View v)
    {
        if (v == null)
        {
            return -1;
        }
        ProfileViewHolder holder = (ProfileViewHolder) v.getTag();
        if (holder == null)
        {
            return -1;
        }
        return holder.profileType;
    }

    /**
     * The settings screen is started for a result and is given the profile ID as "ProfileId".
     */
    final void openProfileSettings(Profile profile) {
        Intent intent = new Intent(activity, ProfileSettingsActivity.class);
        intent.putExtra("ProfileId", profile.getId());
        activity.startActivityForResult(intent, RequestCode.EDIT_PROFILE_REQUEST.getRequestCode());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
        ProfileViewHolder viewHolder = (ProfileViewHolder) v.getTag();
        selectedProfile = viewHolder.profile;
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.profile_context_menu, menu);

        // In the free version, manual profiles cannot be cloned or removed.
        if (viewHolder.profile.isManual() && !LicenseCheck.isPro(activity)) {
            menu.removeItem(R.id.profile_clone_item);
            menu.removeItem(R.id.profile_remove_item);
        }

        // A single-row list hides both move items.
        if (selectedProfile.getId() == ((Profile) profiles.get(0)).getId())
            menu.removeItem(R.id.profile_move_up);
        if (selectedProfile.getId() == ((Profile) profiles.get(profiles.size() - 1)).getId())
            menu.removeItem(R.id.profile_move_down);

        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            item.setOnMenuItemClickListener(this);
        }
    }

    /**
     * selectedProfile was set in onCreateContextMenu, which always runs before an item of that
     * menu is clicked.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
        case R.id.profile_edit_item:
            openProfileSettings(selectedProfile);
            break;
        case R.id.profile_clone_item:
            cloneProfile(selectedProfile);
            break;
        case R.id.profile_remove_item:
            removeProfile(selectedProfile);
            break;
        case R.id.profile_move_up:
            moveProfile(selectedProfile, true);
            break;
        case R.id.profile_move_down:
            moveProfile(selectedProfile, false);
            break;
        default:
            handled = false;
        }
        return handled;
    }

}
