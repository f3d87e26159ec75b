/*
 * Turns AppConflict objects into LabeledApp objects that carry each app's user-visible label from
 * the package manager. HtmlReportBuilder.conflictTable consumes the result and compares each level
 * with conflictLevel to highlight rows.
 */
package net.drasarex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.LinkedList;
import java.util.List;

public class AppLabelLoader {

    public static int warnLevel = 5;
    public static int conflictLevel = 6;

    public static List labelApps(Context context, List conflicts){
        LinkedList labeled = new LinkedList();
        for (Object obj : conflicts){
            AppConflict conflict = (AppConflict)obj;
            try {
                // A package that is not installed throws NameNotFoundException and gets no entry,
                // so the returned list can be shorter than the input.
                ApplicationInfo app = context.getPackageManager().getApplicationInfo(conflict.getPackageName(), 0);
                String label = context.getPackageManager().getApplicationLabel(app).toString();
                labeled.add(new LabeledApp(label, conflict));
            } catch (PackageManager.NameNotFoundException e) {
                // apps that are not installed are skipped
            }
        }
        return labeled;
    }
}
