/*
 * Shows the lines returned by Logger.getLogs in reverse order, one per row, in a plain list
 * adapter, and registers itself with CurrentActivity while it is resumed.
 */
package com.soldetix.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.soldetix.R;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ThemeHelper;
import net.drasarex.Logger;

import java.util.Collections;
import java.util.List;

public class LogActivity extends ListActivity {
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
        ThemeHelper.applyTheme(this);
		super.onCreate( savedInstanceState );
        LocaleHelper.applyLocale(this);
		setContentView(R.layout.log);
		
		List<String> logs = Logger.getLogs();
		// The list is reversed in place before being handed to the adapter, which displays it as
		// is.
		Collections.reverse(logs);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logs));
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

}
