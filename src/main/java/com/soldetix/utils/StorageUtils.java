/*
 * Collects the paths of writable mounted storage volumes by running the mount command and parsing
 * its text output. The primary external storage directory is always added. If the command fails,
 * the exception is printed and only the external directory is returned.
 */
package com.soldetix.utils;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;

public class StorageUtils {

    public static File externalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static HashSet mountedVolumePaths() {
        HashSet volumes = new HashSet();
        String mountData = "";
        try {
            Process p = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            InputStream is = p.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                mountData += new String(buffer, 0, count);
            }
            is.close();
            // The exit is awaited only after the whole output is read, so a long output cannot
            // fill the pipe and block the command.
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //parse output
        final String[] lines = mountData.split("\n");
        for (String line : lines) {
            // Lines that mention asec, in any case, are skipped before the filesystem test.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                // Keeps lines that contain vold, one of the listed filesystems and rw, in that
                // order, in any letter case.
                if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    final String[] fields = line.split(" ");
                    for (String field : fields) {
                        // From a kept line, each field starting with a slash is added unless it
                        // contains vold. For example, "/dev/block/vold/179:1 /mnt/sdcard vfat rw"
                        // yields only /mnt/sdcard.
                        if (field.startsWith("/") && !field.toLowerCase(Locale.US).contains("vold")) {
                            volumes.add(field);
                        }
                    }
                }
            }
        }
        // Only this path is lowercased, and paths from mount keep their case; the set drops a
        // duplicate only when the strings match exactly.
        volumes.add(externalStorageDir().getAbsolutePath()
                .toLowerCase(Locale.US));
        return volumes;
    }
}
