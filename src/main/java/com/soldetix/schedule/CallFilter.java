/*
 * Decides whether an incoming call or message should be blocked under a profile's filter mode,
 * using contact lookups and the profile's white and black lists of contacts and groups. filterCall
 * also applies an emergency override. Blocked calls are counted per caller in the private
 * CallFilter SharedPreferences file, and a caller whose next call would exceed the configured
 * count is let through. The counts last only for one period, since both onPeriodStart and
 * onPeriodFinish clear the file. filterSms uses the same mode rules with no counting.
 */
package com.soldetix.schedule;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldetix.data.Profile;
import com.soldetix.utils.ContactsHelper;

import java.util.Set;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class CallFilter {
    protected static final String logTag = LogTag.withTag("CallFilter");
    protected Context context;
    protected Profile settings;

    public CallFilter(Context context, Profile set) {
        this.context = context;
        settings = set;
    }

    public void onPeriodStart() {
        clearPreferences();
    }

    public void onPeriodFinish() {
        clearPreferences();
    }

    /**
     * Returns null when a contact or list lookup throws. Otherwise it returns a result whose
     * blocked flag comes from the mode switch and then the emergency override.
     */
    public CallFilterResult filterCall(String phone) {
        boolean blocked;

        long callerId = -1;
        boolean known;

        boolean whiteContact, whiteGroup;
        boolean blackContact, blackGroup;
        try {
            callerId = ContactsHelper.getContactIdByPhone(context, phone);
            known = ContactsHelper.isValidId(callerId);

            // The profile is loaded after the contact lookup and before any list or mode value is
            // read.
            settings.load();

            whiteContact = ContactsHelper.isInCollection(callerId, (Set) settings.getSetting("WhiteListContactsLookupKeys"));
            // Short-circuit: a contact listed by itself counts as whitelisted without a group
            // lookup, so whiteGroup means listed directly or through any group. blackGroup below
            // works the same way.
            whiteGroup = whiteContact ?
                    whiteContact :
                    ContactsHelper.isContactInGroups(context, callerId, (Set) settings.getSetting("WhiteListGroups"))
            ;

            blackContact = ContactsHelper.isInCollection(callerId, (Set) settings.getSetting("BlackListContactsLookupKeys"));
            blackGroup = blackContact ?
                    blackContact :
                    ContactsHelper.isContactInGroups(context, callerId, (Set) settings.getSetting("BlackListGroups"))
            ;
        } catch (Exception e) {
            Logger.error(logTag, "Fatal error in findContactInList: %s", e.toString());
            return null;
        }

        // Modes: 0 accepts everyone, 1 blocks everyone, 2 blocks callers not in contacts, 3 blocks
        // all but whitelisted callers, 4 blocks blacklisted callers, and 5 blocks blacklisted or
        // unknown callers. Any other value blocks.
        switch (settings.getIntSetting("FilterMode")) {
            case 0:
                blocked = false;
                break;
            case 1:
                blocked = true;
                break;
            case 2:
                blocked = !known;
                break;
            case 3:
                blocked = !whiteGroup;
                break;
            case 4:
                blocked = blackGroup;
                break;
            case 5:
                blocked = blackGroup || !known;
                break;
            default:
                blocked = true;
                break;
        }

        // Only a call already blocked can be overridden. The counter is raised below just for
        // calls that stay blocked, so a caller let through does not add to its own count.
        if (blocked) {
            if (isEmergencyOverride(known, callerId, phone)) {
                blocked = false;
            }
        }

        if (blocked) {
            incrementCallCount(known, callerId, phone);
            Logger.info(logTag, "Caller will be blocked. CallerID = %d, Key = %s",
                    callerId,
                    ContactsHelper.idToKeySafe(context, callerId)
            );
        } else {
            Logger.info(logTag, "Caller will be accepted. CallerID = %d, Key = %s",
                    callerId,
                    ContactsHelper.idToKeySafe(context, callerId)
            );
        }

        return new CallFilterResult(known, blocked, phone, callerId);
    }

    public BlockedSms filterSms(String sender, String message) {
        boolean blocked = false;

        long callerId = ContactsHelper.getContactIdByPhone(context, sender);
        // A sender that matches no phone number is looked up again as an email address.
        if (-1 == callerId)
            callerId = ContactsHelper.getContactIdByEmail(context, sender);

        boolean known = ContactsHelper.isValidId(callerId);

        settings.load();
        boolean whiteContact = ContactsHelper.isInCollection(callerId, (Set) settings.getSetting("WhiteListContactsLookupKeys"));
        boolean whiteGroup = whiteContact ?
                whiteContact :
                ContactsHelper.isContactInGroups(context, callerId, (Set) settings.getSetting("WhiteListGroups"))
        ;

        boolean blackContact = ContactsHelper.isInCollection(callerId, (Set) settings.getSetting("BlackListContactsLookupKeys"));
        boolean blackGroup = blackContact ?
                blackContact :
                ContactsHelper.isContactInGroups(context, callerId, (Set) settings.getSetting("BlackListGroups"))
        ;

        switch (settings.getIntSetting("FilterMode")) {
            case 0:
                blocked = false;
                break;
            case 1:
                blocked = true;
                break;
            case 2:
                blocked = !known;
                break;
            case 3:
                blocked = !whiteGroup;
                break;
            case 4:
                blocked = blackGroup;
                break;
            case 5:
                // Same rule as mode 5 for calls, written the other way round: blocked unless the
                // sender is known and not blacklisted.
                blocked = !(!blackGroup && known);
                break;
            default:
                blocked = true;
                break;
        }

        // With AllowSmsSound off, every message is marked blocked, whatever the mode decided.
        if (!settings.getBooleanSetting("AllowSmsSound")) {
            blocked = true;
        }

        return new BlockedSms(
                blocked,
                sender,
                message,
                callerId
        );
    }

    public int getCallCount(boolean known, long callerId, String number) {
        String key = buildKey(known, callerId, number);

        SharedPreferences prefs = context.getSharedPreferences("CallFilter", Context.MODE_PRIVATE);
        // A caller never counted reads as 0.
        int result = prefs.getInt(key, 0);
        return result;
    }

    // A blocked caller gets through once it has called more often than the configured count
    private boolean isEmergencyOverride(boolean known, long callerId, String number) {
        int emergencyCount = settings.getIntSetting("EmergencyCallAfter");
        // A count below 1 turns the override off even when EmergencyCall is set.
        boolean emergencyEnabled = settings.getBooleanSetting("EmergencyCall") && emergencyCount >= 1;

        if (emergencyEnabled) {
            // Example with EmergencyCallAfter 2: stored counts 0 and 1 give call numbers 1 and 2,
            // both blocked and counted. The third call gives 3, above 2, and is let through.
            int callNumber = getCallCount(known, callerId, number) + 1;
            return callNumber > emergencyCount;
        }

        return false;
    }

    private void incrementCallCount(boolean known, long callerId, String number) {
        String key = buildKey(known, callerId, number);

        SharedPreferences prefs = context.getSharedPreferences("CallFilter", Context.MODE_PRIVATE);

        int result = prefs.getInt(key, 0);
        Logger.info(logTag, "Call number %d from this contact", result);
        ++result;

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, result);
        // commit writes synchronously, so the next call's lookup sees the new count.
        edit.commit();
    }

    private String buildKey(boolean known, long callerId, String number) {
        String phoneNumberKey = "PhoneNumber_" + number;
        // Known callers are counted by contact id, so all numbers of one contact share a counter.
        // Unknown callers are counted by the exact number string as received.
        String resultKey = known ? "ContactId_" + String.valueOf(callerId) : phoneNumberKey;
        return resultKey;
    }

    private void clearPreferences() {
        SharedPreferences prefs = context.getSharedPreferences("CallFilter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every counter in the file; keys carry no profile id.
        editor.clear();
        editor.commit();
    }
}
