/*
 * Writes and reads zip backups through a content URI. createBackup first writes a
 * "profiles_backup" entry holding ProfilesBackuper's blob, then one entry per readable preference
 * file from SharedPrefBackuper. restoreBackup reads each entry fully into memory and sends
 * "profiles_backup" to ProfilesBackuper and any other name to SharedPrefBackuper. It succeeds only
 * if the main preference file, the PROFILES_PROVIDER file and the profile entry were all seen.
 * generateBackupFileName builds a timestamped file name.
 */
package com.soldetix.data.backup.local;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.soldetix.data.backup.ProfilesBackuper;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.ExceptionLogger;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class ContentResolverBackupManager {

    private static final String logTag = LogTag.withTag("ContentResolverBackupManager");

    private Context context;
    private ProfilesBackuper profilesBackuper;

    public ContentResolverBackupManager(Context context) {
        this.context = context;
        this.profilesBackuper = new ProfilesBackuper(context);
    }

    public boolean createBackup(Uri fileUri) {
        Logger.info(logTag, "Start backup creation");
        boolean result;
        // "w" opens the target for writing through whatever provider backs the URI. The streams
        // and the descriptor are closed on every path; closing zipOut finishes the archive, and a
        // failure there still reports the backup as failed.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(fileUri, "w");
             FileOutputStream fileOut = new FileOutputStream(pfd.getFileDescriptor());
             ZipOutputStream zipOut = new ZipOutputStream(fileOut)) {

            // write profiles data
            zipOut.putNextEntry(new ZipEntry("profiles_backup"));
            zipOut.write(profilesBackuper.serializeProfiles());
            zipOut.closeEntry();

            // write shared preferences data
            SharedPrefBackuper.writeToZip(zipOut);

            result = true;
        } catch (Exception e) {
            Logger.error(logTag, "Failed to create backup with exception\n%s", ExceptionLogger.stackTraceToString(e));
            result = false;
        }
        if (result) {
            Logger.info(logTag, "Backup was successful created");
        }
        return result;
    }

    public boolean restoreBackup(Uri fileUri) {
        Logger.info(logTag, "Start backup restoring (%s)", fileUri.toString());

        boolean result = false;
        // These names must appear in the archive for success; each entry seen is removed, so any
        // leftover marks a failed restore. An archive holding only profiles_backup leaves two
        // names and returns false.
        ArrayList<String> criticalFiles = new ArrayList<>(Arrays.asList(
                "com.soldetix_preferences",
                "PROFILES_PROVIDER",
                "profiles_backup"));
        try (InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
             ZipInputStream zipIn = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            // Entries are applied in archive order as they are read, so a failure partway leaves
            // the earlier entries already restored.
            while ((entry = zipIn.getNextEntry()) != null) {
                int count;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream entryOut = new ByteArrayOutputStream();
                // Copies the current entry in 1 KB chunks; read returns -1 at the end of each
                // entry, not of the whole archive.
                while ((count = zipIn.read(buffer)) != -1) {
                    entryOut.write(buffer, 0, count);
                }
                String name = entry.getName();
                byte[] entryData = entryOut.toByteArray();
                if (!"profiles_backup".equals(name)) {
                    // The preference restorer skips names not on its list, yet the name is still
                    // removed from the critical list below.
                    SharedPrefBackuper.restorePref(name, entryData);
                } else {
                    profilesBackuper.restoreProfiles(entryData);
                }
                criticalFiles.remove(name);
            }
        } catch (EOFException eof) {
            // A truncated archive falls through to the critical-name check instead of returning
            // early, so it still succeeds if every critical entry was read before the cut.
            Logger.warn(logTag, "EOFException during restore backup. Not restored critical files = %d\n%s",
                    criticalFiles.size(), ExceptionLogger.stackTraceToString(eof));
        } catch (Exception e) {
            Logger.error(logTag, "Failed to restore backup with exception\n%s", ExceptionLogger.stackTraceToString(e));
            // Any other exception, including one from opening the URI or from a restorer, fails at
            // once.
            return false;
        }
        if (!criticalFiles.isEmpty()) {
            Logger.error(logTag, "Failed to restore backup. Not all critical files restored = %s",
                    criticalFiles.toString());
        } else {
            Logger.info(logTag, "Backup successfully restored");
            result = true;
        }
        return result;
    }

    /**
     * A space in the formatted date becomes an underscore, giving "SoldeTix_<date>.bak".
     */
    public static String generateBackupFileName() {
        Calendar calendar = Calendar.getInstance();
        String date = DateFormatUtils.formatDate(calendar);
        date = date.replace(' ', '_');
        String result = date + ".bak";
        result = "SoldeTix_" + result;
        return result;
    }
}
