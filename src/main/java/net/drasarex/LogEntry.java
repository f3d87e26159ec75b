/*
 * Holds one log row; LogDatabase.readEntry fills it and HtmlReportBuilder reads it when building
 * report rows.
 */
package net.drasarex;

public class LogEntry {

    private long id;
    private long time;
    private String timeStr;
    private String message;
    private String level;
    /**
     * The stored tag already carries the " (pid)" suffix that LogDatabase adds on insert.
     */
    private String tag;

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Renders as the time string, the level in parentheses, the tag and a colon, then the
        // message on its own line.
        return timeStr+"("+level+") "+tag+":" +"\n"+message;
    }

}
