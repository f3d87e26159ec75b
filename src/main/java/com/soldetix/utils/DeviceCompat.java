/*
 * Android version checks, plus two vendor-specific decisions: whether switching to silent should
 * be skipped, and whether the Samsung launcher package is at or past a version threshold.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class DeviceCompat {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; }

    /**
     * Before Lollipop the result is false. Mode "filtration" gives true and "ringer" gives false;
     * otherwise the result starts from ZenModeHelper, Samsung keeps true only if the launcher is
     * absent or its versionCode is 23 or lower, and Sony on API 22+ gives true even without zen
     * mode. For example, Samsung with zen reported and launcher 24 gives false, while launcher 23
     * gives true.
     */
    public static boolean isSilentModeBlocked(Context context) {
        boolean result = false;
        if (isLollipopOrLater()) {
            String mode = AppPreferences.getAndroid5ControlMode(context);
            if (mode.compareTo("filtration") == 0)
                result = true;
            else if (mode.compareTo("ringer") != 0) {
                if (ZenModeHelper.isZenModeEnabled(context)) {
                    result = true;
                }
                if (Build.MANUFACTURER.toLowerCase().contains("samsung") && result) {
                    result = true;
                    PackageInfo packageInfo = PackageInfos.findPackageInfo(context, "com.sec.android.app.launcher");
                    if (packageInfo != null && packageInfo.versionCode > 23)
                        result = false;
                } else if (Build.MANUFACTURER.toLowerCase().contains("sony") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isSamsungLauncherUpdated(Context context) {
        boolean result = false;
        if (isLollipopOrLater() && Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            PackageInfo packageInfo = PackageInfos.findPackageInfo(context, "com.sec.android.app.launcher");
            // True when the launcher is absent or its versionCode is 23 or more.
            if (packageInfo == null || packageInfo.versionCode >= 23)
                result = true;
        }
        return result;
    }

}
