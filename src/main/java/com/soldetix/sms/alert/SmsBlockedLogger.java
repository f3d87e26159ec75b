/*
 * Handler that writes a blocked SMS to the event database. The event carries the current time in
 * milliseconds, a snapshot of the active profile, and the contact id, sender and text from
 * BlockedSms. Accepted messages are ignored and return false, so handle reports true only after an
 * event was inserted.
 */
package com.soldetix.sms.alert;

import android.content.Context;

import com.soldetix.data.Profile;
import com.soldetix.eventlog.BlockedSmsEvent;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.eventlog.EventProfile;
import com.soldetix.schedule.BlockedSms;

import java.util.Calendar;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class SmsBlockedLogger implements SmsHandler {

    protected static final String LOG_TAG = LogTag.withTag("SmsBlockedEventLogger");

    private Context context;
    private Profile dataStore;

    public SmsBlockedLogger(Context context, Profile profile) {
        this.context = context;
        this.dataStore = profile;
    }

    @Override
    public boolean handle(BlockedSms sms) {
        boolean processed = false;

        if (sms.isBlocked()) {
            BlockedSmsEvent event = new BlockedSmsEvent(Calendar.getInstance().getTimeInMillis(),
                    new EventProfile(dataStore), sms.getContactId(), sms.getSender(), sms.getMessage());

            EventDatabase.getInstance(context).insertEvent(event);

            Logger.info(LOG_TAG, "EventBlockedSms logged");
            processed = true;
        }

        return processed;
    }
}
