/*
 * Turns the stored profile set into a byte blob and back. serializeProfiles writes an int count,
 * then for each profile its id as a long and its serialized text via writeUTF. restoreProfiles
 * reads that same sequence and hands each text to a new Profile built for the read id.
 * getLastModified scans the profiles for the largest "LastModify" setting, which the backup
 * helpers use as a change marker. Each call loads a fresh profile set through a repository built
 * from the stored context.
 */
package com.soldetix.data.backup;

import android.content.Context;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.utils.ExceptionLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class ProfilesBackuper {

    private static final String logTag = LogTag.withTag("ProfilesBackuper");

    private Context context;

    public ProfilesBackuper(Context context) {
        this.context = context;
    }

    public byte[] serializeProfiles() {
        byte[] result;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        Set<Profile> profiles = loadProfiles();
        try {
            // The count comes first so restore knows how many id/text pairs to read; two profiles
            // give 4 + 2 × (8 + 2 + text bytes) bytes, since writeUTF prefixes a 2-byte length.
            out.writeInt(profiles.size());
            for (Profile profile : profiles) {
                String data = profile.serialize();
                out.writeLong(profile.getId());
                // writeUTF throws when a text encodes to more than 65535 bytes, which lands in the
                // catch below.
                out.writeUTF(data);
            }
            result = byteOut.toByteArray();
        } catch (IOException e) {
            Logger.error(logTag, "Write backup profiles data %s", ExceptionLogger.stackTraceToString(e));
            // Returns null rather than a partial array when any write fails.
            result = null;
        }
        return result;
    }

    public void restoreProfiles(byte[] input) {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(input);
        DataInputStream in = new DataInputStream(byteIn);
        try {
            // Must read in exactly the order serializeProfiles wrote; a truncated blob ends the
            // loop with an IOException after earlier profiles were already deserialized.
            int size = in.readInt();
            Logger.info(logTag, "Profiles count to restore = %d", size);
            for (int i = 0; i < size; i++) {
                long id = in.readLong();
                Profile profile = new Profile(context, id);
                profile.deserialize(in.readUTF());
            }
        } catch (IOException e) {
            Logger.error(logTag, "Read profiles data to restore %s", ExceptionLogger.stackTraceToString(e));
        }
    }

    public long getLastModified() {
        // Starts at 0, so an empty profile set yields 0.
        long lastModified = 0;
        for (Profile profile : loadProfiles()) {
            long modified = profile.getLongSetting("LastModify");
            lastModified = Math.max(lastModified, modified);
        }
        return lastModified;
    }

    private Set<Profile> loadProfiles() {
        ProfileRepository profileRepository = new ProfileRepository(context);
        return profileRepository.getProfiles();
    }
}
