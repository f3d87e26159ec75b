/*
 * Call handler for SMS notification that sends nothing: both callbacks return false, the start
 * callback drops the caller's number from a pending set, and the end callback only logs a warning
 * for blocked calls.
 */
package com.soldetix.call.handler;

import android.content.Context;

import com.soldetix.data.Profile;
import com.soldetix.schedule.CallFilter;
import com.soldetix.schedule.CallFilterResult;
import com.soldetix.schedule.PeriodProfile;
import com.soldetix.utils.AppPreferences;

import java.util.TreeSet;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class CallSmsNotifyHandler implements CallHandler
{

    final static protected String LOG_TAG = LogTag.withTag("CallSMSNotifyHandler");
    private Context context;
    private CallFilter callFilter;
    private Profile dataStore;
    private PeriodProfile period;
    private final boolean denySmsInRoaming;
    private final boolean sendSmsOnlyToMyContacts;
    /**
     * Natural ordering applies, so entries must be mutually comparable, and removing a null number
     * throws NullPointerException.
     */
    private TreeSet pendingSmsNumbers = new TreeSet();

    public CallSmsNotifyHandler(Context context, CallFilter callFilter, Profile profile, PeriodProfile period) {
        this.context = context;
        this.dataStore = profile;
        this.period = period;
        // Both preferences are read once here, so later changes take effect only for handlers
        // built afterwards.
        denySmsInRoaming = AppPreferences.isDenySmsInRoaming(context);
        sendSmsOnlyToMyContacts = AppPreferences.isSendSmsOnlyToMyContacts(context);

        this.callFilter = callFilter;
    }


    @Override
    public boolean onCallStart(CallFilterResult callFilterResult)
    {
        boolean result = false;

        pendingSmsNumbers.remove(callFilterResult.getNumber());

        return result;
    }

    @Override
    public boolean onCallEnd(CallFilterResult result, boolean offhook)
    {
        boolean processed = false;

        if (result.isBlocked()) {
            Logger.warn(LOG_TAG, "SMS sending is not allowed");
        }

        return processed;
    }

}
