/*
 * Dialog-only activity that offers to dismiss, pause or resume the profile named in the extras,
 * and cancel. The profile's next finish time is computed once at creation and passed to the pause
 * handler. The "is_pause" extra decides whether the neutral button pauses or resumes. An
 * AutoDismissThread starts once the dialog is shown, and onDestroy closes both the dialog and the
 * thread.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.soldetix.R;
import com.soldetix.period.NightPeriodFactory;
import com.soldetix.data.Profile;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.LocaleHelper;
import net.drasarex.LogTag;

/**
 * DialogActivity for profile dismiss or pause  */
public class DismissProfileDialog extends Activity {
	static final String logTag = LogTag.withTag("DismissProfileDialog");
		
	public static String profileIdKey = "profile_id";
	public static String pauseKey = "is_pause";
	public static final String EXTRA_PROFILE_ID = "profile_id";
	public static final String EXTRA_ACTIVE = "is_pause";
	/**
	 * Every EXTRA_ constant here equals one of the two public key fields above, and the last three
	 * all share "is_pause".
	 */
	public static final String EXTRA_RESTORE_MODE = "is_pause";

	Profile profile;

	private AlertDialog dialog;
	/**
	 * Created along with the activity and started only at the end of onCreate, after the dialog
	 * exists.
	 */
	private AutoDismissThread autoDismissThread = new AutoDismissThread(this);
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		ExceptionLogger.install();
		super.onCreate( savedInstanceState );
        LocaleHelper.applyLocale(this);

        profile = new Profile(this, getIntent().getExtras().getLong(profileIdKey));
        boolean isPause = getIntent().getExtras().getBoolean(pauseKey);

        // The finish time is computed once here and passed to the pause listener.
        long finishTime = NightPeriodFactory.create(profile).getNextFinish();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(getString(R.string.nf_dismiss_dialog_title, profile.getSetting("Name")));
		// Manual profiles get their own message text; the title and the buttons are the same for
		// both kinds.
		if(profile.isManual()){
			builder.setMessage(R.string.nf_dismiss_dialog_text_manual);
		}else{
			builder.setMessage(R.string.nf_dismiss_dialog_text);
		}
        builder.setPositiveButton(getString(R.string.nf_dismiss_dialog_button), new DismissClickListener(this));

        if (isPause) {
			builder.setNeutralButton(getString(R.string.nf_dismiss_dialog_pause), new PauseClickListener(this, finishTime));
		} else {
			builder.setNeutralButton(getString(R.string.nf_dismiss_dialog_resume), new ResumeClickListener(this));
		}

        builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(this));

		builder.setOnCancelListener(new DismissCancelListener(this));

        builder.create();
        dialog = builder.show();

		autoDismissThread.start();
	}

	@Override
	public void onDestroy() {
		try {
			// The dialog is dismissed inside a try block, so a null dialog or a detached window
			// does not stop the thread from being cancelled or super.onDestroy from running.
			dialog.dismiss();
		} catch (Exception ignored) {}
		autoDismissThread.cancel();
		super.onDestroy();
	}

}
