/*
 * Records blocked calls in the event log. The start callback stamps the time a blocked call began,
 * and the end callback stores an event with that time, the profile, the contact id and the number.
 */
package com.soldetix.call.handler;

import android.content.Context;

import com.soldetix.eventlog.BlockedCallEvent;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.eventlog.EventProfile;
import com.soldetix.data.Profile;
import com.soldetix.schedule.CallFilterResult;

import java.util.Calendar;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class CallBlockedLogger implements CallHandler {

    protected static final String LOG_TAG = LogTag.withTag("CallBlockedEventLogger");

    private Context context;
    private Profile dataStore;

    /**
     * Set only by onCallStart. It stays 0 if a blocked call ends without a matching start, and
     * each later blocked call overwrites it.
     */
    private long blockedAt = 0;

    public CallBlockedLogger(Context context, Profile profile) {
        this.context = context;
        this.dataStore = profile;
    }


    @Override
    public boolean onCallStart(CallFilterResult callFilterResult) {
        boolean result = false;

        // Unblocked calls leave the timestamp untouched and return false, so this handler reports
        // acting only on blocked calls.
        if (callFilterResult.isBlocked()) {
            this.blockedAt = Calendar.getInstance().getTimeInMillis();
            result = true;
        }

        return result;
    }

    @Override
    public boolean onCallEnd(CallFilterResult result, boolean offhook) {
        boolean processed = false;

        // Nothing is logged when offhook is true, even for a blocked call.
        if (!offhook && result.isBlocked()) {
            BlockedCallEvent call = new BlockedCallEvent(blockedAt, new EventProfile(dataStore), result.getContactId(), result.getNumber());

            EventDatabase.getInstance(context).insertEvent(call);

            Logger.info(LOG_TAG, "EventBlockedCall logged");
            processed = true;
        }

        return processed;
    }
}
