/*
 * Screen for writing a bug report and mailing it together with an exported log file. The typed
 * text lives in a static field, so it survives the activity being recreated within the same
 * process. It is restored in onCreate and saved again in onPause and before sending. Log export
 * starts when the screen opens. Sending requires the external storage write permission, and when
 * it is missing the send is retried from the permission result under request code 6.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;

import com.soldetix.R;
import com.soldetix.utils.LogExporter;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.MailUtils;
import com.soldetix.utils.Permissions;
import com.soldetix.utils.ThemeHelper;
import net.drasarex.LogTag;
import net.drasarex.Logger;

public class BugReportActivity extends Activity {

    private static final String logTag = LogTag.withTag("BugReportActivity");

    /**
     * Shared by all instances in the process; it starts empty and keeps the last draft until the
     * process ends.
     */
    private static String savedText = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
		setContentView(R.layout.bug_report);
		
		EditText reportText = (EditText) findViewById(R.id.bug_report_text);
		reportText.setText(savedText);

        // The export starts at creation, so the log file can be ready by the time the user sends.
        LogExporter.startLogExport(this);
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
		EditText reportText = (EditText) findViewById(R.id.bug_report_text);
		savedText = reportText.getText().toString();
		CurrentActivity.clearIfCurrent(this);
	}

	public void onSendToDeveloper(View view) {
        // Without the permission the request is made and sendReport is left to
        // onRequestPermissionsResult; nothing is sent here in that case.
        if (!Permissions.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 6: storage permission for attaching the log file
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    6);
        } else {
            sendReport();
        }
	}

    private void sendReport() {
        final String subject = getString(R.string.bt_send_bug_report);
        EditText reportView = (EditText) findViewById(R.id.bug_report_text);
        // The draft is saved again here, so it matches exactly what was mailed.
        savedText = reportView.getText().toString();
        MailUtils.sendMail(this, subject, "Nights Keeper bug report", savedText, LogExporter.getLogFileUri());
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (6 == requestCode) {
            // An empty grant array is treated as a refusal, and only an error is logged.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                sendReport();
            } else {
                Logger.error(logTag, "SMS permissions is not granted\n");
            }
        }
    }
}
