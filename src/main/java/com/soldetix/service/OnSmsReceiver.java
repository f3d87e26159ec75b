/*
 * Handles an incoming SMS broadcast under a wake lock. It checks the listen-period preference,
 * decodes the PDUs and joins the bodies by sender. It then hands phones and texts to
 * SoldeTixCallService as two parallel string arrays.
 */
package com.soldetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.GlobalPrefs;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards incoming SMS to SoldeTixCallService as command 4, with one text per sender, only
 * while GlobalPrefs says the listen period is on.
 */
public class OnSmsReceiver extends BroadcastReceiver {
    private final static String logTag = LogTag.withTag("OnSmsReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is taken before any check. The not-in-period path and the failure path release
        // it, while a successful hand-off returns before the release at the end.
        WakeLockHelper.acquireWakeLock(context, "OnSmsReceiver");
        ExceptionLogger.install();
        if (!GlobalPrefs.isListenInPeriod(context)) {
            Logger.info(logTag, "SMS will not be controlled");
            WakeLockHelper.releaseWakeLock("OnSmsReceiver, not be controlled");
            return;
        }
        try {
            Bundle bundle = intent.getExtras();
            // A null bundle skips straight to the release at the end.
            if (bundle != null) {
                // If the bundle has no pdus entry this is null and the next line throws; the catch
                // below logs that before the release.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                // multipart messages are joined per sender
                Map<String, String> packages = new HashMap<String, String>();
                for (SmsMessage sms : msgs) {
                    String phoneNumber = sms.getDisplayOriginatingAddress();
                    String messageBody = sms.getDisplayMessageBody();
                    // Bodies are appended in PDU order, so parts "Hel" and "lo" from one number
                    // become "Hello".
                    packages.put(phoneNumber, packages.containsKey(phoneNumber) ? packages.get(phoneNumber) + messageBody : messageBody);
                }

                // HashMap order is unspecified, but both arrays are filled at the same index, so
                // position i in phones and texts belongs to one sender.
                String[] packagePhones = new String[packages.size()];
                String[] packageTexts = new String[packages.size()];
                int index = 0;
                for (Map.Entry<String, String> e : packages.entrySet()) {
                    packagePhones[index] = e.getKey();
                    packageTexts[index] = e.getValue();
                    index++;
                }
                Intent startCallService = new Intent(context, SoldeTixCallService.class);
                startCallService.putExtra("Command", 4);
                startCallService.putExtra("PhonesArray", packagePhones);
                startCallService.putExtra("SmsArray", packageTexts);
                context.startService(startCallService);
                return;
            }
        } catch (Exception e) {
            Logger.error(logTag, "Fatal error with exception %s", e.toString());
        }
        WakeLockHelper.releaseWakeLock("OnSmsReceiver");
    }
}
