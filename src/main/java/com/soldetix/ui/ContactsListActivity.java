/*
 * Checklist of contacts and groups that returns the checked ids to the activity that started it.
 * The ids come in as long arrays in the extras and are passed to ContactsHelper. Group items are
 * appended after contact items in a single adapter. A text watcher filters the list. The menu can
 * uncheck every item, or open a profile picker whose click listener receives an index-aligned list
 * of profile ids. onOk returns the adapter's checked contact and group ids under the same extra
 * keys they arrived under, and onCancel returns RESULT_CANCELED.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.utils.AppPreferences;
import com.soldetix.utils.CollectionUtils;
import com.soldetix.utils.ContactsHelper;
import com.soldetix.utils.KeyboardHelper;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ContactsListActivity extends Activity {
	
	private EditText filterView;
	
	private TextWatcher filterWatcher = new ContactsFilterWatcher(this);
	
	/**
	 * Extra keys read in onCreate. They are stored as package-visible fields and are not used
	 * again in this class.
	 */
	String contactsKey;
	String groupsKey;
	
	ContactListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.contacts_list);

        Bundle data = this.getIntent().getExtras();
        String title = data.getString("ActivityTitleEXT");
        setTitle(title);

        contactsKey = data.getString("ListContactsKey");
        long[] contactIdsArray = data.getLongArray("ListContacts");
        // The incoming id arrays go to ContactsHelper as the remainIds argument, and the contacts
        // list then receives the group items as well.
        List contactItems = this.filterContacts(CollectionUtils.toList(contactIdsArray));

        groupsKey = data.getString("ListGroupsKey");
        long[] groupIdsArray = data.getLongArray("ListGroups");
        List groupItems = this.filterGroups(CollectionUtils.toList(groupIdsArray));
        contactItems.addAll(groupItems);

        adapter = new ContactListAdapter(this, R.layout.contact_entry, contactItems);
        ListView list = (ListView) findViewById(R.id.contacts_list);
        list.setAdapter(adapter);

        filterView = (EditText) findViewById(R.id.contacts_filer);
        filterView.addTextChangedListener(filterWatcher);

        // The soft keyboard stays hidden when the screen opens, even though the filter field is
        // present.
        KeyboardHelper.setKeyboardAlwaysHidden(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.cl_item_clean: {
                // The filter is cleared first so that the whole list is visible when the checks
                // are removed.
                onCleanFilter(null);
                adapter.uncheckAll();
                break;
            }
            case R.id.cl_item_copy: {
                onCleanFilter(null);
                showCopyDialog();
                break;
            }
            default: {
                result = false;
            }
        }
        return result;
    }

    public void showCopyDialog() {
        ProfileRepository db = new ProfileRepository(this.getApplicationContext());
        Collection<Profile> profiles = db.getProfiles();

        // The two lists are filled in the same order, so the index of a chosen name is also the
        // index of its id in profileIds.
        final ArrayList<Long> profileIds = new ArrayList<Long>();
        final ArrayList<String> profileNames = new ArrayList<String>();

        Iterator<Profile> profilesIterator = profiles.iterator();
        while (profilesIterator.hasNext()) {
            Profile profile = profilesIterator.next();
            profileIds.add(profile.getId());
            profileNames.add((String) profile.getSetting("Name"));
        }
        CharSequence[] profileNamesArray = profileNames.toArray(new String[profileNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.cl_menu_item_copy_for_profile));
        // -1 means no item starts selected.
        builder.setSingleChoiceItems(profileNamesArray, -1, new ProfileContactsClickListener(this, profileIds));
        builder.setNegativeButton(getString(R.string.cancel), new ContactsCancelClickListener(this));
        builder.create();
        builder.show();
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
	public void onPause() {
		super.onPause();
        CurrentActivity.clearIfCurrent(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		CurrentActivity.setCurrent(this);
	}

	/**
	 * Both filters read the "show invisible contacts" preference each time they are called, so a
	 * change to that setting applies on the next call.
	 */
	final List filterContacts(final Collection<Long> remainIds) {
		return ContactsHelper.getContactItems(this, AppPreferences.isShowInvisibleContacts(this), remainIds);
	}

	final List filterGroups(final Collection<Long> remainIds) {
		return ContactsHelper.getGroupItems(this, AppPreferences.isShowInvisibleContacts(this), true, remainIds);
	}

	public void onCleanFilter(View view) {
		filterView.setText("");
	}
	
	public void onOk(View view) {

        Intent result = new Intent();
        
        // Empty selections give zero-length arrays.
        long[] contactIds = CollectionUtils.toLongArray(adapter.getContactIds());
        result.putExtra("ListContacts", contactIds);

        long[] groupIds = CollectionUtils.toLongArray(adapter.getGroupIds());
        result.putExtra("ListGroups", groupIds);

        setResult(Activity.RESULT_OK, result);
        
        this.finish();
	}
	
	public void onCancel(View view) {
		setResult(Activity.RESULT_CANCELED);
		this.finish();
	}
}
