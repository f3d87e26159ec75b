/*
 * Moves shared-preference XML files between the app's shared_prefs directory and zip entries,
 * using the names in BackupPreferenceNames. writeToZip adds one entry per listed file that can be
 * read, named without the .xml suffix. restorePref writes an entry's bytes back to <name>.xml only
 * when the name is on that list. Both managers call these static methods, and write errors are
 * passed back to them.
 */
package com.soldetix.data.backup.local;

import com.soldetix.data.backup.BackupPreferenceNames;
import com.soldetix.utils.App;
import com.soldetix.utils.ExceptionLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class SharedPrefBackuper {

    private static final String logTag = LogTag.withTag("SharedPrefBackuper");

    private static String prefsDirectory() {
        // Resolved on use from the context's data directory, which differs per user and per host.
        return App.getAppContext().getApplicationInfo().dataDir + "/shared_prefs/";
    }

    public static void writeToZip(ZipOutputStream zipOut) throws IOException {
        try {
            for (String pref : BackupPreferenceNames.names) {
                byte[] prefData = readPref(pref);
                // readPref returns null for files it can't open, such as a preference file that
                // doesn't exist, so those names are left out of the archive.
                if (prefData != null) {
                    zipOut.putNextEntry(new ZipEntry(pref));
                    zipOut.write(prefData);
                    zipOut.closeEntry();
                }
            }
        } catch (Exception e) {
            // An exception stops further preference entries. It is passed on, so the caller
            // reports the backup as failed.
            Logger.error(logTag, "Failed to create backup with exception\n%s", ExceptionLogger.stackTraceToString(e));
            throw e;
        }
    }

    public static void restorePref(String name, byte[] saves) throws IOException {
        boolean found = false;
        // Matching against the fixed list means the file path is built from a listed name, never
        // from the entry name itself.
        for (String prefName : BackupPreferenceNames.names) {
            if (prefName.equals(name)) {
                found = true;
                File pref_file = new File(prefsDirectory(), prefName + ".xml");
                // FileOutputStream replaces the whole existing XML file with the entry bytes.
                try (OutputStream myOutput = new FileOutputStream(pref_file)) {
                    myOutput.write(saves);
                } catch (IOException e) {
                    // Passed on, so the caller reports the restore as failed.
                    Logger.error(logTag, "Error writing pref file\n" + ExceptionLogger.stackTraceToString(e));
                    throw e;
                }
                break;
            }
        }
        if (!found) {
            // Unknown names are only logged, not treated as errors.
            Logger.warn(logTag, "Pref %s was not restored", name);
        }
    }

    private static byte[] readPref(String prefName) {
        try {
            File prefFile = new File(prefsDirectory(), prefName + ".xml");
            // The array is sized from the file length; a missing file gives length 0 and then
            // fails to open, which returns null.
            byte[] prefData = new byte[(int) prefFile.length()];
            try (BufferedInputStream is = new BufferedInputStream(new FileInputStream(prefFile))) {
                is.read(prefData, 0, prefData.length);
            }
            return prefData;
        } catch (Exception e) {
            return null;
        }
    }
}
