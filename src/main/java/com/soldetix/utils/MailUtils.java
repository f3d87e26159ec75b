/*
 * Helper that sends mail through whichever app the user chooses.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MailUtils {

	/**
	 * Opens a chooser of mail apps with the subject and body filled in. No recipient is set; the
	 * user picks one. A non-null attachment is passed as a stream with read permission.
	 */
	public static void sendMail(Context context, String chooserTitle, String subject, String body, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type makes mail apps the ones that answer ACTION_SEND.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
			// The read grant lets the chosen app open the attachment uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
