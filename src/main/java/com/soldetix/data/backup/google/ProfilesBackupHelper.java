/*
 * Adapts profile backup to the platform's incremental backup, with a state file holding one long:
 * the latest profile modification time. performBackup compares the stored value with the current
 * one. It writes a "backup_profiles" entity only when they differ or the old state can't be read.
 * After a skip or a successful write, it records the current value as the new state. restoreEntity
 * accepts only that key, reads the entity into memory and hands it to ProfilesBackuper.
 */
package com.soldetix.data.backup.google;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.soldetix.data.backup.ProfilesBackuper;
import com.soldetix.utils.ExceptionLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class ProfilesBackupHelper implements BackupHelper {

    private static final String logTag = LogTag.withTag("ProfilesBackupHelper");

    private Context context;
    private ProfilesBackuper profilesBackuper;

    public ProfilesBackupHelper(Context context) {
        this.context = context;
        this.profilesBackuper = new ProfilesBackuper(context);
    }

    @Override
    public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
        Logger.info(logTag, "performBackup");
        // When skipped, no entity is written, and newState gets the unchanged state so the next
        // pass can compare with it.
        if (!isBackupNeeded(oldState)) {
            Logger.info(logTag, "Backup not needed");
            writeNewStateDescription(newState);
            return;
        }
        try {
            byte[] serializedProfiles = profilesBackuper.serializeProfiles();
            int len = serializedProfiles.length;
            String key = "backup_profiles";
            // The size in the header must match the byte count passed to writeEntityData.
            data.writeEntityHeader(key, len);
            data.writeEntityData(serializedProfiles, len);
        } catch (IOException e) {
            Logger.error(logTag, "Write backup output %s", ExceptionLogger.stackTraceToString(e));
            // newState is left unwritten on this path.
            return;
        }
        writeNewStateDescription(newState);
    }

    @Override
    public void restoreEntity(BackupDataInputStream data) {
        Logger.info(logTag, "restoreEntity");
        final String BACKUP_KEY = "backup_profiles";
        // Entities under any other key are logged and ignored.
        if (!data.getKey().equals(BACKUP_KEY)) {
            Logger.warn(logTag, "restoreEntity - wrong key %s", data.getKey());
            return;
        }

        // The buffer is sized to the entity's byte length.
        byte[] buffer = new byte[data.size()];
        try {
            data.read(buffer);
            profilesBackuper.restoreProfiles(buffer);
        } catch (IOException e) {
            Logger.error(logTag, "Read restore data %s", ExceptionLogger.stackTraceToString(e));
        }
    }

    @Override
    public void writeNewStateDescription(ParcelFileDescriptor fd) {
        Logger.info(logTag, "writeNewStateDescription");
        // The streams wrap the framework's descriptor and are flushed but not closed here.
        FileOutputStream fout = new FileOutputStream(fd.getFileDescriptor());
        DataOutputStream dout = new DataOutputStream(fout);
        long modified = profilesBackuper.getLastModified();
        try {
            dout.writeLong(modified);
            dout.flush();
        } catch (IOException e) {
            Logger.error(logTag, "Can not write last modify %s", ExceptionLogger.stackTraceToString(e));
        }
    }

    private boolean isBackupNeeded(ParcelFileDescriptor oldState) {
        // Defaults to true, so a null or unreadable old state forces a backup.
        boolean result = true;
        if (oldState != null) {
            FileInputStream fin = new FileInputStream(oldState.getFileDescriptor());
            DataInputStream din = new DataInputStream(fin);
            try {
                long storedModified = din.readLong();
                long currentModified = profilesBackuper.getLastModified();
                // With stored 1700 and current 1800 this gives true; equal values skip the backup.
                result = storedModified != currentModified;
            } catch (IOException e) {
                Logger.warn(logTag, "Can not read modify state");
            }
        }
        return result;
    }
}
