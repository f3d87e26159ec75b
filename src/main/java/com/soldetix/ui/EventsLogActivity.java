/*
 * Shows the event log as an expandable list with one group per profile run, each group's events
 * sorted newest first. The grouping takes events out of a working list until none are left. The
 * group chosen by the profile id and start time in the extras is expanded, or group 0 when those
 * extras are missing or the lookup throws. The clear menu item deletes every stored event, empties
 * the adapter and shows the empty-list message.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldetix.R;
import com.soldetix.eventlog.Event;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.eventlog.EventProfile;
import com.soldetix.eventlog.EventProfileComparator;
import com.soldetix.eventlog.EventTimeComparator;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ReversedComparator;
import com.soldetix.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsLogActivity extends Activity {

    public static String profileIdKey = "profile_id";
    public static String startTimeKey = "start_time";
    public static final String EXTRA_PROFILE_ID = "profile_id";
    public static final String EXTRA_TIME = "start_time";
	
	private EventLogAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		ExceptionLogger.install();
        ThemeHelper.applyTheme(this);
		super.onCreate( savedInstanceState );
        LocaleHelper.applyLocale(this);

		setContentView( R.layout.events_log );
		
		adapter = new EventLogAdapter(this, buildGroupedEvents());

        int position;
        try {
            long profileId = getIntent().getExtras().getLong(profileIdKey);
            long startTime = getIntent().getExtras().getLong(startTimeKey);
            // Any exception here, for example when there are no extras, falls back to group 0.
            position = adapter.indexOfGroup(profileId, startTime);
        } catch (Exception e) {
            position = 0;
        }

		ExpandableListView list = (ExpandableListView) findViewById(R.id.event_log_list);
		list.setAdapter(adapter);

        // expandGroup is called only when at least one group exists; otherwise the empty message
        // is shown instead.
        if (adapter.getGroupCount() > 0) {
		    list.expandGroup(position);
        } else {
            showEmptyMessage();
        }
	}
	
	private Map<EventProfile, List<Event>> buildGroupedEvents() {
		Map<EventProfile, List<Event>> groups = new HashMap<EventProfile, List<Event>>();
		
		EventDatabase db = EventDatabase.getInstance(this);
		List<Event> allEvents = db.getAllEvents();
		
		// Each pass removes every event that matches the first one's profile. The loop ends only
		// if compareProfiles returns 0 when the first event's profile is compared with itself, so
		// that each pass takes at least that event out.
		while(!allEvents.isEmpty()) {
			Event event = allEvents.get(0);
			// The first event's profile object is the map key; other events that compare equal to
			// it go into the same group under that key.
			groups.put(
					event.getProfile(),
					collectSameGroup(event.getProfile(), allEvents));
		}
		
		return groups;
	}
	
	private List<Event> collectSameGroup(EventProfile profile, List<Event> allEvents) {
		EventProfileComparator groupComparator = new EventProfileComparator();
		List<Event> group = new ArrayList<Event>();
		
		for (Event event : allEvents) {
			if (0 == groupComparator.compareProfiles(profile, event.getProfile())) {
				group.add(event);
			}
		}
		
		// This mutates the caller's list, and that is what makes the loop in buildGroupedEvents
		// progress.
		allEvents.removeAll(group);
		// The time comparator is reversed, so later events come first.
		Collections.sort(group, new ReversedComparator(new EventTimeComparator()));
		return group;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CurrentActivity.setCurrent(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CurrentActivity.clearIfCurrent(this);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.events_log_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.el_item_clean: {
                EventDatabase.getInstance(this).deleteAll();
                adapter.clear();
                showEmptyMessage();
                break;
            }
            default: {
                result = false;
            }
        }
        return result;
    }

    private void showEmptyMessage() {
        findViewById(R.id.event_log_message).setVisibility(View.VISIBLE);
    }

}
