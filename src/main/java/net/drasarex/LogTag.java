/*
 * Prefixes a tag with Logger.tagPrefix and an underscore, so prefix App and tag Net give App_Net.
 */
package net.drasarex;

public class LogTag {
    public static String withTag(String tag) {
        return Logger.tagPrefix + "_" + tag;
    }
}
