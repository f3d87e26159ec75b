/*
 * Common contract for the actions taken on each filtered SMS, such as logging, sound and
 * vibration.
 */
package com.soldetix.sms.alert;

import com.soldetix.schedule.BlockedSms;

/**
 * Returns true when the handler acted on the SMS.
 */
public interface SmsHandler {
    boolean handle(BlockedSms sms);
}
