/*
 * Screen that builds a home-screen shortcut to switch one manual profile on or off. It shares the
 * plugin_settings layout and the list handling of ProfileLaunchSettings, but reads its preset from
 * plain intent extras. onCreate fills the parallel lists profileIds and profileNames and
 * preselects the profile matching the incoming id. ShortcutSelectClickListener's picker writes
 * back via selectProfile. onOk packs a ProfileLaunchParams into an intent aimed at Shortcut and
 * returns it with a name and an icon as the shortcut-creation result; tapping the shortcut later
 * runs Shortcut with those extras.
 */
package com.soldetix.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.b.a.a.a.p;
import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.security.LicenseCheck;
import com.soldetix.security.ProDialogs;
import com.soldetix.ui.CurrentActivity;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Set;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class ShortcutSettings extends Activity {
	private static final String logTag = LogTag.withTag("ShortcutSettings");

	/**
	 * This is package-visible so ShortcutSelectClickListener can list the names. Index i here
	 * matches index i in profileIds.
	 */
	ArrayList profileNames = new ArrayList();
	private ArrayList profileIds = new ArrayList();
	private View.OnClickListener profileSelectListener = new ShortcutSelectClickListener(this);
	int selectedIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ExceptionLogger.install();
		ThemeHelper.applyTheme(this);
		Logger.info(logTag, "Launch shortcut settings activity");
		super.onCreate(savedInstanceState);
		
		LocaleHelper.applyLocale(this);
		
		setContentView(R.layout.plugin_settings);
		// The dialog only warns and the screen still loads; onOk checks the licence again before
		// building the shortcut.
		if (!LicenseCheck.isPro(this))
			ProDialogs.showProOnlyDialog(this, R.string.pro_only_for_pro_text, "shortcut");
		ProfileRepository profileRepository = new ProfileRepository(this);
        for (Profile profile : (Set<Profile>) profileRepository.getProfiles()) {
        	if (profile.isManual()) {
        		profileIds.add(Long.valueOf(profile.getId()));
        		profileNames.add((String) profile.getSetting("Name"));
        	}
        }

		if (profileIds.size() != 0) {
			
			// Read from the intent's own extras. Without them the id stays -1000, so the first
			// profile stays selected, and the toggle starts on because the flag defaults to true.
			ProfileLaunchParams params = new ProfileLaunchParams(getIntent());
				
			for (int i = 0; i < profileIds.size(); i++) {
				if (((Long) profileIds.get(i)).longValue() != params.getProfileId())
					continue;
				selectedIndex = i;
				break;
			}
			((ToggleButton) findViewById(R.id.actionToggle)).setChecked(params.isEnabled());
			View v = findViewById(R.id.profileSelect);
			v.setOnClickListener(profileSelectListener);
			selectProfile(selectedIndex);
		} else {
			Logger.warn(logTag, "Have no manual profiles");
			findViewById(R.id.ok).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
        // This call is paired with the p.a(this).b(this) call in onStop; keep the two together if
        // either one moves.
        p.a((Context) this).a(this);
	}

	@Override
	public void onStop() {
		super.onStop();
        p.a((Context) this).b(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		CurrentActivity.setCurrent(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		CurrentActivity.clearIfCurrent(this);
	}
	final void selectProfile (int idx) {
		// An index at or past the end of the list is ignored, so selectedIndex and the label never
		// point past the lists.
		if (idx < profileIds.size())
		{
			selectedIndex = idx;
			TextView tv = (TextView)findViewById(R.id.profileSelectDesc);
			tv.setText((String) profileNames.get(idx));
		}
	}
	public void onOk(View view) {
		if (!LicenseCheck.isPro(this)) {
			ProDialogs.showProOnlyDialog(this, R.string.pro_only_for_pro_text, "shortcut");
		}
		else
		{
			long profileId;
			ToggleButton actionToggleButton;
			String message;
			String profile_name;
			
			try {
				// If reading the lists fails, for example with empty lists and index 0, the screen
				// cancels instead of creating a shortcut.
				profileId=(Long) this.profileIds.get(this.selectedIndex);
				profile_name=(String) this.profileNames.get(this.selectedIndex);
			} catch (Exception e) {
				onCancel(view);
				return;
			}
			actionToggleButton = (ToggleButton)this.findViewById(R.id.actionToggle);
			
			boolean actionToggleSelected = actionToggleButton.isChecked();
			if (-1000L == profileId)
			{
				onCancel(view);
			}
			else
			{			
				// The label is the profile name plus a fixed suffix that is not localized; a
				// profile named Home with the toggle on gives "Home ON".
				message = profile_name+(actionToggleSelected ? " ON" : " OFF");
			
				ProfileLaunchParams params = new ProfileLaunchParams(profileId, actionToggleSelected);
				
				// The shortcut's target is the Shortcut activity, carrying the id and flag as
				// top-level extras that its ProfileLaunchParams(Intent) constructor reads back.
				Intent actionIntent=params.writeToIntent(new Intent(this, Shortcut.class));
				
				final Intent resultIntent = new Intent ();
				
				resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
				resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, message);
				// The icon is passed as a resource reference built from this package's context,
				// not as a bitmap.
				resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
						Intent.ShortcutIconResource.fromContext(
								this, R.drawable.ic_launcher)); 
				this.setResult(RESULT_OK, resultIntent);
				Logger.info(logTag, "Shortcut settings saved (profile *%s* - %s)",
						profile_name, String.valueOf(actionToggleSelected));
				finish();
			}
		}
	}

	public void onCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
