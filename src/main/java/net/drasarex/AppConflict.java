/*
 * Plain value that holds one conflict entry. Its fields are set only by the constructor and read
 * through getters by the code that builds and shows conflict warnings.
 */
package net.drasarex;

/**
 * An installed app known to conflict with the schedule: its package, a level (AppLabelLoader's
 * warnLevel or conflictLevel) and a note, which may be empty.
 */
public class AppConflict {

    private String packageName;
    private int level;
    private String comment;

    public AppConflict(String packageName, int level, String comment) {
        this.packageName = packageName;
        this.level = level;
        this.comment = comment;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLevel() {
        return level;
    }

    public String getComment() {
        return comment;
    }
}
