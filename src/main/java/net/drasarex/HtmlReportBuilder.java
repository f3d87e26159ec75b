/*
 * Builds three separate HTML fragments: a table of conflicted apps, a dump of the default shared
 * preferences, and a table of stored log entries. Each public method returns its own string, built
 * with a StringBuilder and starting with an h1 heading. Log rows are tinted by their one-letter
 * level through rowColor. Conflict rows are tinted when their level matches
 * AppLabelLoader.conflictLevel.
 */
package net.drasarex;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class HtmlReportBuilder {

    public static String conflictTable(List appList){
        // An empty list yields an empty string, so neither the heading nor an empty table header
        // appears.
        if (appList.size() == 0)
            return "";

        StringBuilder html = new StringBuilder();
        html.append("<h1>CONFLICTED APPS:</h1>");
        html.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\">");
        html.append("<tr>");
        html.append("<th>Name</th>");
        html.append("<th>Package</th>");
        html.append("<th>Comment</th>");
        html.append("</tr>");

        for(Object obj : appList){
            LabeledApp app = (LabeledApp)obj;
            html.append("<tr ");
            // Only rows whose level equals conflictLevel (6) get the red background; other rows
            // keep a bare "<tr >", which still parses as a row.
            if (app.getLevel() == AppLabelLoader.conflictLevel)
                html.append("bgcolor=OrangeRed");
            html.append(">");
            // The label goes through TextUtils.htmlEncode, so characters such as < and & in an app
            // name display literally instead of being read as markup.
            html.append("<td>").append(TextUtils.htmlEncode(app.getLabel())).append("</td>");
            html.append("<td>").append(app.getPackageName()).append("</td>");
            html.append("<td>").append(app.getComment()).append("</td>");
            html.append("</tr>");
        }

        html.append("</table>");

        return html.toString();
    }

    public static String preferencesHtml(Context context) {
        StringBuilder html = new StringBuilder();
        html.append("<h1>APP PREFERENCES:</h1>");

        // getAll returns every key in the default preferences file. Each value is printed through
        // toString, one key per line separated by <br>.
        Map<String,?> prefs = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            html.append(entry.getKey()).append(" = ").append(entry.getValue().toString()).append("<br>");
        }

        return html.toString();
    }

    public static String logHtml(List logList){
        StringBuilder html = new StringBuilder();
        html.append("<h1>LOG:</h1>");
        html.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"0\">");
        html.append(logHeaderRow());

        for (Object obj : logList){
            LogEntry entry = (LogEntry)obj;
            html.append(logRow(entry));
        }

        html.append("</table>");
        html.append("</html></body>");

        return html.toString();
    }

    /**
     * replaceAll reads its first argument as a regex, where \n matches a newline literally, so
     * every line break in a message becomes a <br>.
     */
    private static String newlinesToBr(String message) {
        return message.replaceAll("\n", "<br>");
    }

    private static String logHeaderRow(){
        StringBuilder row = new StringBuilder();
        row
          .append("<tr>")
          .append("<th>Date & Time</th>")
          .append("<th>L</th>")
          .append("<th>Tag</th>")
          .append("<th>Message</th>")
          .append("</tr>");

        return row.toString();
    }

    private static String logRow(LogEntry entry) {
        // One row holds the time string, the single-letter level, the stored tag and the message
        // with its line breaks converted; rowColor supplies the attribute inside the opening tr
        // tag.
        return "<tr "+rowColor(entry)+"><td>" + entry.getTimeStr() + "</td><td>" + entry.getLevel() + "</td><td>" + entry.getTag() + "</td><td>" + newlinesToBr(entry.getMessage()) + "</td></tr>";
    }

    private static String rowColor(LogEntry entry){
        String level = entry.getLevel();

        // Info rows get no attribute at all. E maps to OrangeRed and W to Orange. Any other level,
        // such as D or V from Logger, falls through with an empty color and produces bgcolor="".
        if (level.equals("I")) // info
            return "";

        String color = "";
        if (level.equals("E"))
            color = "OrangeRed";
        else if (level.equals("W"))
            color = "Orange";

        return "bgcolor=\"" + color + "\"";
    }
}
