/*
 * Downloads a URL with a GET request and returns the whole body as bytes. Only status 200 yields
 * data. A 204 returns null with an info log, any other status returns null after logging an error
 * and tracking a failed event, and any exception is logged and also gives null, so callers cannot
 * tell these cases apart by the return value.
 */
package com.soldetix.utils;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

	private static final String logTag = LogTag.withTag("HttpHelper");

	public static byte[] downloadUrl(String url) {
		try {
			URL xmlUrl = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) xmlUrl.openConnection();
			urlConnection.setRequestMethod("GET");

			urlConnection.connect();
			if (urlConnection.getResponseCode() == 204) {
				Logger.info(logTag, "Request %s, return 204 (%s)", url, urlConnection.getResponseMessage());
				urlConnection.disconnect();
				return null;
			}
			if (urlConnection.getResponseCode() == 200) {
				InputStream in = urlConnection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				// Reads in 4096-byte chunks until end of stream, copying only the n bytes each
				// read filled.
				while ((n = in.read(b)) != -1) {
					bos.write(b, 0, n);
				}
				bos.close();
				urlConnection.disconnect();
				return bos.toByteArray();
			} else {
				String logMessage = "Can't download url(" + url + "), rc = "
						+ urlConnection.getResponseCode() + "(" + urlConnection.getResponseMessage() + ")";
				Logger.error(logTag, logMessage);
				EventTracker.trackBooleanEvent(App.getAppContext(), logMessage, false);
				urlConnection.disconnect();
				return null;
			}
		} catch (Exception e) {
			Logger.error(logTag, "getOnlineData exception %s", ExceptionLogger.stackTraceToString(e));
		}
		return null;
	}
}
