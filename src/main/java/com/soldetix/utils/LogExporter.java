/*
 * Builds an HTML diagnostics report, writes it to Log.html in the external cache directory and
 * returns a FileProvider URI for it. startLogExport runs the write on a LogFileWriter thread,
 * which stores the URI in the static logFileUri. getLogFileUri joins that thread before reading,
 * so callers get the finished file's URI, or whatever an earlier export stored. The report covers
 * app version, license, device details, a table of listed conflicting apps, runtime permission
 * states, preferences, every stored profile and the logger's entries in reversed order.
 */
package com.soldetix.utils;

import android.Manifest;
import android.accounts.Account;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.security.LicenseCheck;
import com.soldetix.security.LicenseType;
import com.soldetix.service.NotificationListener;

import net.drasarex.AppConflict;
import net.drasarex.AppLabelLoader;
import net.drasarex.HtmlReportBuilder;
import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LogExporter {

	private final static String logTag = LogTag.withTag("LogToHtmlFile");

	/**
	 * The export thread last started. It is reset to null once joined, so a later wait does not
	 * join it again.
	 */
	private static LogFileWriter writerThread = null;
	/**
	 * Written on the LogFileWriter thread and read here only after join, which makes the write
	 * visible to the reader.
	 */
	static Uri logFileUri;

	/**
	 * Each entry pairs a package name with a severity level and a note. The list is passed to
	 * AppLabelLoader.labelApps, and the result is rendered by HtmlReportBuilder.conflictTable.
	 */
	private static final List conflictingApps = Arrays.asList(
			new AppConflict("com.jb.gosms", AppLabelLoader.conflictLevel, "before 4.4"),
			new AppConflict("com.handcent.nextsms", AppLabelLoader.conflictLevel, "before 4.4"),
			new AppConflict("com.QuiteHypnotic.SilentTime", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.QuiteHypnotic.SilentTime.Pro", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.boom.silentsleep", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.zapek.android.sleeping", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.lalain.LetMeSleep", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.raja.silentmode", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.raja.silentmodepro", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.cabooze.buzzoff", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.cabooze.buzzoff2", AppLabelLoader.warnLevel, ""),
			new AppConflict("sk.lassak.profiler", AppLabelLoader.conflictLevel, ""),
			new AppConflict("com.hourdb.volumelocker", AppLabelLoader.conflictLevel, "block sound mode change"),
			new AppConflict("com.cleanmaster.mguard", AppLabelLoader.conflictLevel,
					"kill app during schedule (add to exception list)"),
			new AppConflict("com.qihoo.security", AppLabelLoader.conflictLevel,
					"kill app during schedule (add to exception list)"),
			new AppConflict("com.qihoo.security.lite", AppLabelLoader.conflictLevel,
					"kill app during schedule (add to exception list)"),
			new AppConflict("com.gadgetjuice.dockclock", AppLabelLoader.warnLevel, ""),
			new AppConflict("com.splunchy.android.alarmclock.donation", AppLabelLoader.conflictLevel,
					"block sound mode change"),
			new AppConflict("com.splunchy.android.alarmclock", AppLabelLoader.conflictLevel,
					"block sound mode change"),
			new AppConflict("com.plexnor.gravityscreenofffree", AppLabelLoader.warnLevel,
					"wrong turn off the screen"),
			new AppConflict("com.plexnor.gravityscreenoffpro", AppLabelLoader.warnLevel,
					"wrong turn off the screen"),
			new AppConflict("com.dan_ru.ProfReminder", AppLabelLoader.warnLevel,
					"notifications reminder (sms and other)")
	);

	public static void startLogExport(Context context) {
		// Waits for any earlier export first, so the new one does not overlap it on the same file
		// and writerThread is not replaced while still running.
		waitForLogWriter();
		writerThread = new LogFileWriter(context);
		writerThread.start();
	}

	public static Uri getLogFileUri() {
		// Blocks until a started export has finished writing.
		waitForLogWriter();
		return logFileUri;
	}

	public static Uri writeLogFile(Context context) {
		String log = buildReport(context);

		// Uses one fixed file name, so each export overwrites the previous file.
		File result = new File(context.getExternalCacheDir(), "Log.html");
		try (OutputStream os = new FileOutputStream(result)) {
			// Encodes with the platform default charset, which on Android is UTF-8, matching the
			// charset the meta tag declares.
			os.write(log.getBytes());
		} catch (IOException e) {
			// A write failure is only logged, and the URI is still returned for the possibly
			// incomplete file.
			Logger.error(logTag, "Error writing log file\n" + ExceptionLogger.stackTraceToString(e));
		}
		// The authority string must match the FileProvider declared for the app, or the URI cannot
		// be built.
		return FileProvider.getUriForFile(context, "com.soldetix.provider", result);
	}

	private static String buildReport(Context context) {
		StringBuilder builder = new StringBuilder();
		builder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">");
		builder.append("<html><body>");
		builder.append("<h1>SYSTEM EXPORT:</h1>");
		builder.append("<b>");
		try {
			// If the lookup of the app's own package fails, the version line is left out and only
			// a stack trace is printed.
			builder.append("Nights Keeper VERSION: "
					+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "<br>");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		builder.append("License: " + LicenseCheck.getLicense(context).toString() + "<br>");
		// The order ID line appears only for a PRO license.
		if (LicenseCheck.getLicense(context) == LicenseType.PRO) {
			builder.append("Order ID: " + LicenseCheck.getProOrderId(context) + "<br>");
		}

		builder.append("Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")<br>");
		builder.append("Rooted: " + RootChecker.isRooted() + "<br>");
		builder.append("Vendor: " + Build.MANUFACTURER + "<br>");
		builder.append("Device: " + Build.MODEL + "<br>");
		builder.append("TouchWiz: " + getLauncherVersion(context) + "<br>");
		builder.append("Google accounts: " + getAccountNames(context) + "<br>");
		builder.append("</b>");

		builder.append(HtmlReportBuilder.conflictTable(AppLabelLoader.labelApps(context, conflictingApps)));

		builder.append(getPermissionsReport(context));
		builder.append(HtmlReportBuilder.preferencesHtml(context));

		builder.append("<h1>PROFILES:</h1>");
		// Each profile's string form is turned into HTML by replacing newlines with <br>.
		for (Profile profile : (Set<Profile>) new ProfileRepository(context).getProfiles()) {
			builder.append("<h2>PROFILE - " + profile.getSetting("Name") + "</h2>");
			builder.append(toHtmlLines(profile.toString()));
		}

		List logs = Logger.getLogs();
		// Reverses the returned list in place, so entries appear in the opposite order from
		// getLogs.
		Collections.reverse(logs);
		builder.append(HtmlReportBuilder.logHtml(logs));
		builder.append("</table>");
		builder.append("</html></body>");
		return builder.toString();
	}

	private static String getAccountNames(Context context) {
		String result = "";
		// Each name is followed by "; ", including the last, e.g. two accounts give "a; b; ".
		for (Account account : Accounts.getGoogleAccounts(context))
			result += account.name + "; ";
		return result;
	}

	private static String toHtmlLines(String data) {
		// replaceAll takes a regex, but "\n" has no special meaning there, so each newline is
		// replaced literally.
		return data.replaceAll("\n", "<br>");
	}

	private static void waitForLogWriter() {
		if (writerThread != null) {
			try {
				// An interrupt is printed and the wait given up, and writerThread is cleared
				// either way.
				writerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			writerThread = null;
		}
	}

	private static String getLauncherVersion(Context context) {
		String launcherName = "com.sec.android.app.launcher";
		PackageInfo packageInfo = PackageInfos.findPackageInfo(context, launcherName);
		// Gives "NO" when the package is absent, otherwise versionName followed by versionCode in
		// parentheses, e.g. "5.0 (500)".
		return packageInfo == null ? "NO" : packageInfo.versionName + " (" + String.valueOf(packageInfo.versionCode) + ")";
	}

	private static String getPermissionsReport(Context context) {
		// When isMarshmallowOrLater is false, the whole permissions section is omitted.
		if (!DeviceCompat.isMarshmallowOrLater())
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append("<h1>PERMISSIONS:</h1>");
		// An exception from any check ends the list early and appends its stack trace, keeping the
		// lines already written.
		try {
			sb.append(formatPermissionLine("WRITE_SETTINGS", Settings.System.canWrite(context)));
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sb.append(formatPermissionLine("IGNORE_BATTERY_OPTIMIZATIONS", pm.isIgnoringBatteryOptimizations(context.getPackageName())));
			sb.append(formatPermissionLine("NOTIFICATION_ACCESS", NotificationListener.isListenerRunning(context)));
			sb.append(formatPermissionLine("GET_ACCOUNTS", Permissions.hasPermission(context, Manifest.permission.GET_ACCOUNTS)));
			sb.append(formatPermissionLine("WRITE_EXTERNAL_STORAGE", Permissions.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
			sb.append(formatPermissionLine("READ_CONTACTS", Permissions.hasPermission(context, Manifest.permission.READ_CONTACTS)));
			sb.append(formatPermissionLine("READ_PHONE_STATE", Permissions.hasPermission(context, Manifest.permission.READ_PHONE_STATE)));
			sb.append(formatPermissionLine("CALL_PHONE", Permissions.hasPermission(context, Manifest.permission.CALL_PHONE)));
			sb.append(formatPermissionLine("SEND_SMS", Permissions.hasPermission(context, Manifest.permission.SEND_SMS)));
			sb.append(formatPermissionLine("RECEIVE_SMS", Permissions.hasPermission(context, Manifest.permission.RECEIVE_SMS)));
			sb.append(formatPermissionLine("READ_SMS", Permissions.hasPermission(context, Manifest.permission.READ_SMS)));
		} catch (Exception ex) {
			sb.append("Exeption in permissions reading = ");
			sb.append(ExceptionLogger.stackTraceToString(ex));
		}
		return sb.toString();
	}

	private static String formatPermissionLine(String name, Object value) {
		// Produces lines like "SEND_SMS = true<br>". A null value would throw on toString.
		return name + " = " + value.toString() + "<br>";
	}
}
