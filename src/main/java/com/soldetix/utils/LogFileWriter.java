/*
 * Thread that writes the log report once and stores the resulting URI in LogExporter.logFileUri
 * for readers that join it.
 */
package com.soldetix.utils;

import android.content.Context;

class LogFileWriter extends Thread {

	private Context context;
	public LogFileWriter(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		LogExporter.logFileUri = LogExporter.writeLogFile(context);
	}
}
