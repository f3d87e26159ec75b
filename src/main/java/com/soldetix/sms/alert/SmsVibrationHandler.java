/*
 * Vibration handler for SMS that passed the filter. Blocked messages are ignored, and an accepted
 * one vibrates for 500 ms unless CallVibrationHandler.isSilentMode reports true. It uses the same
 * check as the call handler, so calls and messages follow one rule. handle returns true only when
 * the vibrator was asked to run.
 */
package com.soldetix.sms.alert;

import android.content.Context;
import android.os.Vibrator;

import com.soldetix.call.handler.CallVibrationHandler;
import com.soldetix.schedule.BlockedSms;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * One short vibration for an accepted SMS, skipped when the ringer already alerts on its own.
 */
public class SmsVibrationHandler implements SmsHandler {

    protected static final String LOG_TAG = LogTag.withTag(SmsVibrationHandler.class.getSimpleName());

    private Context context;

    public SmsVibrationHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handle(BlockedSms sms) {
        boolean result = false;

        if (!sms.isBlocked()) {
            if (CallVibrationHandler.isSilentMode(context)) {
                // Reached when the ringer is normal or vibrate, as in CallVibrationHandler.
                Logger.info(LOG_TAG, "Skipped because of vibrate mode on.");
            } else {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                Logger.info(LOG_TAG, "Vibrate for SMS");
                result = true;
            }
        }

        return result;
    }
}
