/*
 * Runs when the alarm set by scheduleUpdate fires. onHandleIntent executes on the IntentService
 * worker thread, so the download and the parse never block the UI. A free user's run downloads the
 * message, loads it as properties and compares its "promo" value with the id that PromoData keeps.
 * A new id is stored first, then announced with a sale notification and a tracking event. A pro
 * licence or a null download returns before anything is read or written, and a parse error is only
 * logged.
 */
package com.soldetix.cloud_msg;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.soldetix.R;
import com.soldetix.security.LicenseCheck;
import com.soldetix.ui.ProfileNotifications;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * Fetches the cloud message from the address in the setting cloud_msg_url. The message is a
 * properties text; a "promo" id not seen before is kept and announced with a sale notification
 * showing "text". No message, or a pro user, leaves everything as it was.
 */
public class CloudMessageService extends IntentService {

    private static final String logTag = LogTag.withTag("CloudMessageService");

    public CloudMessageService() {
        super("CloudMessageService");
    }

    /**
     * Sets a one-shot alarm on the elapsed-realtime clock, which does not wake the device, delayMs
     * from now. The PendingIntent uses request code 0 and FLAG_UPDATE_CURRENT for the same intent,
     * so a later call reuses it and replaces the earlier alarm instead of adding one.
     */
    public static void scheduleUpdate(Context context, long delayMs) {
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, CloudMessageService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMs, pi);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (LicenseCheck.isPro(this)) {
            return;
        }
        byte[] data = HttpDownloader.downloadUrl(getString(R.string.cloud_msg_url));
        if (data == null) {
            return;
        }
        try {
            Properties message = new Properties();
            message.load(new ByteArrayInputStream(data));
            String promoId = message.getProperty("promo");
            // The id is stored before the notification is shown, so a failure while notifying or
            // tracking still marks the promo as seen, and the same promo is not announced again.
            if (promoId != null && !promoId.equals(PromoData.getStoredPromoId(this))) {
                PromoData.storePromoId(this, promoId);
                ProfileNotifications.showSaleNotification(this, message.getProperty("text", getString(R.string.sale_text)));
                EventTracker.trackSaleShown(this);
                Logger.info(logTag, "Sale %s shown", promoId);
            }
        } catch (Exception e) {
            Logger.error(logTag, "Bad cloud message\n%s", ExceptionLogger.stackTraceToString(e));
        }
    }
}
