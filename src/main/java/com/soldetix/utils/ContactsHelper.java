/*
 * Reads contacts, groups and their phone numbers and emails from the Android contacts provider and
 * returns them as ProfileSummary lists, name lists or id sets. The per-id lookups run one provider
 * query per input item, and most of them log a failing item and carry on with the next.
 * Conversions between contact ids and lookup keys go through the shared static ContactKeyCache, so
 * a repeat within its freshness window skips the provider. Throughout, -1 marks a missing contact
 * id.
 */
package com.soldetix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;

import com.soldetix.data.ProfileSummary;

import net.drasarex.Logger;
import net.drasarex.LogTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsHelper
{
	protected static String logTag = LogTag.withTag("ContactsHelper");

	/**
	 * Filled only by idToKey and keyToId after a successful provider lookup, and read by both
	 * before they query.
	 */
	private static ContactKeyCache keyCache = new ContactKeyCache();

	/**
	 * Lists contacts that have a phone number, sorted by display name with the locale's collation;
	 * contacts outside visible groups are included only when showInvisible is true. An item is
	 * checked when its id is in selectedIds, and a null selectedIds checks none. A null cursor
	 * yields an empty list.
	 */
	@SuppressWarnings("deprecation")
	public static List<ProfileSummary> getContactItems(Context ctx,
													   boolean showInvisible, Collection<Long> selectedIds)
	{
		List<ProfileSummary> items = new ArrayList<ProfileSummary>();
		String[] projection = new String[] { Contacts._ID, Contacts.DISPLAY_NAME };
		String selection;
		if (!showInvisible)
		{
			selection = Contacts.HAS_PHONE_NUMBER + " = '1'" + " and "
					+ Contacts.IN_VISIBLE_GROUP + " = '1'";
		}
		else
		{
			selection = Contacts.HAS_PHONE_NUMBER + " = '1'";
		}

		Cursor contacts = ctx.getContentResolver().query(Contacts.CONTENT_URI,
				projection, selection, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (contacts != null)
		{
			int colIndexId = contacts.getColumnIndex(Contacts._ID);
			int colIndexContactName = contacts.getColumnIndex(Contacts.DISPLAY_NAME);
			long contactId;
			String contactName;
			boolean isChecked;
			while (contacts.moveToNext())
			{
				contactId = contacts.getLong(colIndexId);
				contactName = contacts.getString(colIndexContactName);
				isChecked = containsId(contactId, selectedIds);
				items.add(new ProfileSummary(contactId, contactName, isChecked, false));
			}
			contacts.close();
		}
		return items;
	}

	// Returns groups with phone contacts (when the counter is available); invisible ones only if requested
	public static List<ProfileSummary> getGroupItems(Context ctx, boolean showInvisible,
													 boolean addCounter, Collection<Long> selectedIds)
	{
		List<ProfileSummary> items = new ArrayList<ProfileSummary>();
		Cursor groups = null;
		String selection = null;
		String[] projection;
		// groupCounterIndex is read only when hasCounter is true, so its 0 default is never used
		// as a column.
		int idGroupIndex, titleGroupIndex, groupCounterIndex = 0;
		boolean hasCounter, isChecked;
		long groupId;
		String groupName;

		if (!showInvisible)
		{
			selection = Groups.GROUP_VISIBLE + " = '1'";
		}

		// If the provider rejects the SUMMARY_WITH_PHONES column with IllegalArgumentException,
		// the query is retried without it. hasCounter records whether the counter column was
		// obtained.
		try
		{
			projection = new String[] { Groups._ID, Groups.TITLE,
					Groups.SUMMARY_WITH_PHONES };
			groups = ctx.getContentResolver().query(
					Groups.CONTENT_SUMMARY_URI, projection, selection,
					null, Groups.TITLE + " COLLATE LOCALIZED ASC");
			hasCounter = true;
		} catch (IllegalArgumentException e)
		{
			// Retry without the phone counter column
			projection = new String[] { Groups._ID, Groups.TITLE };
			groups = ctx.getContentResolver().query(
					Groups.CONTENT_SUMMARY_URI, projection, selection,
					null, Groups.TITLE + " COLLATE LOCALIZED ASC");

			hasCounter = false;
		}

		if (groups != null)
		{
			idGroupIndex = groups.getColumnIndex(Groups._ID);
			titleGroupIndex = groups.getColumnIndex(Groups.TITLE);
			if (hasCounter)
				groupCounterIndex = groups
						.getColumnIndex(Groups.SUMMARY_WITH_PHONES);

			while (groups.moveToNext())
			{
				groupId = groups.getLong(idGroupIndex);

				int phoneCount = 0;

				// Without the counter column phoneCount stays 0 and no group is dropped at this
				// step.
				if (hasCounter)
				{
					phoneCount = groups.getInt(groupCounterIndex);
					if(phoneCount <= 0)
						continue;
				}


				isChecked = containsId(groupId, selectedIds);
				// normalizeGroupTitle returns empty for a null title or one containing "My
				// Contacts", and such groups are left out of the list.
				groupName = normalizeGroupTitle(groups.getString(titleGroupIndex));
                if (groupName.length() != 0)
                {
                    // Example: "Friends" with 3 phone contacts becomes "Friends (3)"; when the
                    // counter column was rejected, no suffix is added even if addCounter is true.
                    if (addCounter && hasCounter)
                        groupName += " (" + phoneCount + ")";
                    items.add(new ProfileSummary(groupId, groupName, isChecked, true));
                }
			}
			groups.close();
		}

		return items;
	}


	/**
	 * Looks up each display name by its contact URI, one query per id, in input order. Ids with no
	 * row are skipped and failing queries are logged and skipped, so the result can be shorter
	 * than contactIds and positions need not line up.
	 */
	public static List<String> getContactNames(Context context, Collection<Long> contactIds)
	{
		ArrayList<String> names = new ArrayList<String>();
		String[] projection = new String[] { Contacts.DISPLAY_NAME };
		for (Long contactId : contactIds)
		{
            // A null element is unboxed here, outside the try, so its NullPointerException reaches
            // the caller.
            Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, Long.toString(contactId));
			Cursor cursor = null;
            try
            {
                cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
                // A null cursor throws here and is logged by the catch like any other failure;
                // finally still closes a non-null cursor.
                if (cursor.moveToFirst())
                {
                    String contactName = cursor.getString(0);
                    names.add(contactName);
                }
            }
            catch (Exception ex)
            {
                Logger.warn(logTag, "getContactNames error: %s", ExceptionLogger.stackTraceToString(ex));
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
		}
		return names;
	}

	/**
	 * Same per-id pattern as getContactNames, but each title passes through normalizeGroupTitle,
	 * and titles that become empty are dropped, e.g. a group titled "My Contacts".
	 */
	public static List<String> getGroupNames(Context context, Collection<Long> groupIds)
	{
		ArrayList<String> names = new ArrayList<String>();
		String[] projection = new String[] { Groups.TITLE };
		for (Long groupId : groupIds)
		{
            Uri uri = Uri.withAppendedPath(Groups.CONTENT_URI, Long.toString(groupId));
			Cursor cursor = null;
            try
            {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor.moveToFirst())
                {
                    String groupName = cursor.getString(0);
                    groupName = normalizeGroupTitle(groupName);
                    if(groupName.length() > 0)
                        names.add(groupName);
                }
            }
            catch (Exception ex)
            {
                Logger.warn(logTag, "getGroupNames error: %s", ExceptionLogger.stackTraceToString(ex));
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
		}
		return names;
	}

	/**
	 * Collects every phone number stored for each contact, whatever its type, trimmed and merged
	 * into one set, so a number shared by two contacts appears once.
	 */
	public static Set<String> getContactMainPhones(Context context, Set<Long> contactIds)
	{
        Set<String> phones = new HashSet<String>();
		String[] projection = new String[] { Phone.NUMBER };
		for (Long contactId : contactIds)
		{
            // Builds a quoted literal comparison such as contact_id = '42'.
            String selection = Phone.CONTACT_ID + " = '" + contactId + "'";
			Cursor cursor = null;
            try
            {
                cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, selection, null, null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        // A null number throws here, and the catch ends that contact's remaining
                        // rows while keeping the numbers already added.
                        String phone = cursor.getString(0).trim();
                        phones.add(phone);
                    }while(cursor.moveToNext());
                }
            }
            catch (Exception ex)
            {
                Logger.warn(logTag, "getContactMainPhones error: %s", ExceptionLogger.stackTraceToString(ex));
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
		}
		return phones;
	}

    /**
     * Finds contact ids for each phone number through PhoneLookup's filter URI and unions them; a
     * number matching nothing adds no id, and failing lookups are logged and skipped.
     */
    public static Set<Long> getIdsByMainPhones(Context context, ArrayList<String> phones)
    {
        Set<Long> ids = new HashSet<Long>();
        String[] projection = new String[] { PhoneLookup._ID };
        for (String phone : phones)
        {
            // Uri.encode keeps characters such as '+' or '#' from being read as URI syntax in the
            // path segment.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            Cursor cursor = null;
            try
            {
                String selection = Phone.TYPE + " = '" + Phone.TYPE_MAIN + "'";
                cursor = context.getContentResolver().query(uri, projection, selection, null, null);
                if(cursor.moveToFirst())
                {
                    do
                    {
                        long id = cursor.getLong(0);
                        ids.add(id);
                    }while(cursor.moveToNext());
                }
            }
            catch (Exception ex)
            {
                Logger.warn(logTag, "getIdsByMainPhones error: %s", ExceptionLogger.stackTraceToString(ex));
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        return ids;
    }

    /**
     * Returns the display name, or an empty string when the contact has no row or the query fails;
     * the return inside try still runs finally, which closes the cursor.
     */
    public static String getContactName(Context context, long contactId)
    {
        String[] projection = new String[] { Contacts.DISPLAY_NAME };
        Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, Long.toString(contactId));
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
            if(cursor.moveToFirst())
                return cursor.getString(0);
        }
        catch (Exception ex)
        {
            Logger.warn(logTag, "getContactName error: %s", ExceptionLogger.stackTraceToString(ex));
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return "";
    }

	/**
	 * Returns the id of the first contact whose number matches, or -1 when none does.
	 */
	public static long getContactIdByPhone(Context context, String number)
	{
		Cursor cursor;
		String[] projection;
		int idColumnIndex;
        long contactId = -1;

		Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		projection = new String[] { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
		// The query and the column lookup sit before the try, so a provider exception or a null
		// cursor reaches the caller instead of being logged.
		cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
		idColumnIndex = cursor.getColumnIndex(PhoneLookup._ID);
        try
        {
            if (cursor.moveToFirst())
            {
                contactId = cursor.getLong(idColumnIndex);
            }
        }
        catch (Exception ex)
        {
            Logger.error(logTag, "getContactId error: %s", ExceptionLogger.stackTraceToString(ex));
        }
        finally
        {
            cursor.close();
        }
		return contactId;
	}

	/**
	 * Email counterpart of getContactIdByPhone: the first matching contact id or -1, with the
	 * query likewise outside the try.
	 */
	public static long getContactIdByEmail(Context context, String email)
	{
		long contactId = -1;
		Cursor cursor;
		String[] projection;
		int idColumnIndex;

		Uri contactUri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(email));
		projection = new String[] {Email.CONTACT_ID, Email.DATA };
		cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
		idColumnIndex = cursor.getColumnIndex(Email.CONTACT_ID);
        try
        {
            if (cursor.moveToFirst())
			{
				contactId = cursor.getLong(idColumnIndex);
			}
        }
        catch (Exception ex)
        {
            Logger.error(logTag, "getContactId error: %s", ExceptionLogger.stackTraceToString(ex));
        }
        finally
        {
            cursor.close();
        }
		return contactId;
	}

	public static boolean isContactInGroups(Context ctx, long contactId,	Collection<Long> groupsIds)
	{
		// An empty group collection or the -1 id answers false without any query; a null groupsIds
		// throws on size().
		if ((groupsIds.size() == 0) || !isValidId(contactId))
			return false;

		// DATA1 of each of the contact's group membership rows is compared against the group ids.
		// The first hit returns true, and finally still closes the cursor.
		String[] projection = new String[] { Data.DATA1 };
        // contactId is a long and goes straight into the text, while the mimetype is a bound
        // argument that keeps only group membership rows.
        String selection = Data.CONTACT_ID + "=" + contactId + " AND " + Data.MIMETYPE + "=?";
		Cursor cursor = ctx.getContentResolver().query(Data.CONTENT_URI, projection, selection, new String[] { GroupMembership.CONTENT_ITEM_TYPE }, null);
        try
        {
            while (cursor.moveToNext())
            {
                long groupId = cursor.getLong(0);
                if(containsId(groupId, groupsIds))
                    return true;
            }
        }
        catch (Exception ex)
        {
            Logger.error(logTag, "isContactInGroups error: %s", ExceptionLogger.stackTraceToString(ex));
        }
        finally
        {
            cursor.close();
        }
		return false;
	}

	/**
	 * False for -1 or a null collection, else plain membership: id 5 in [5, 7] is true, while -1
	 * in [-1] is still false.
	 */
	public static boolean isInCollection(long id, Collection<Long> ids)
	{
		if (!isValidId(id))
			return false;
		return containsId(id, ids);
	}

	/**
	 * Only -1 is invalid; 0 and other negative ids count as valid.
	 */
	public static boolean isValidId(long id)
	{
		return id != -1;
	}

	/**
	 * Boxing to Long makes contains compare against the Long elements; a null collection counts as
	 * holding no ids.
	 */
	private static boolean containsId(long id, Collection<Long> ids)
	{
		if (ids == null)
			return false;

		return ids.contains(Long.valueOf(id));
	}

	/**
	 * Turns a provider group title into display text, where empty means the group is hidden.
	 * Trace: "System Group: Favorite_x" keeps the text after "Group:", giving "Favorite_x", which
	 * becomes "Favorites"; "System Group: My Contacts" becomes empty; "Family" is unchanged.
	 */
	private static String normalizeGroupTitle(String title)
	{
		if (title == null)
		{
			title = "";
		}
		else
		{
			if (title.contains("Group:"))
				title = title.substring(title.indexOf("Group:") + 6).trim();

			if (title.contains("Favorite_"))
				title = "Favorites";

            if (title.contains("My Contacts"))
                title = "";
		}
		return title;
	}

    /**
     * Converts each id through idToKey; failing ids are logged and dropped, so the list can be
     * shorter than ids and indexes need not match.
     */
    public static ArrayList<String> idsToKeys(Context context, Collection<Long> ids)
    {
        ArrayList<String> keys = new ArrayList<String>();
        for (Long id : ids)
        {
            try
            {
                String key = idToKey(context, id);
                keys.add(key);
            }
            catch (Exception ex)
            {
                Logger.error(logTag, "ids2Key error: " + ex.getMessage());
            }
        }
        return keys;
    }

    /**
     * Returns an empty string instead of throwing when the id has no key or the lookup fails.
     */
    public static String idToKeySafe(Context context, Long id)
    {
        String key = "";
        try
        {
            key = idToKey(context, id);
        }
        catch (Exception ex)
        {
            Logger.error(logTag, "id2KeySafe error: " + ex.getMessage());
        }
        return key;
    }

    /**
     * Checks the cache first, then reads the contact's LOOKUP_KEY; a found key is cached in both
     * directions before returning. Throws when the contact has no row or its key is empty.
     */
    public static String idToKey(Context context, Long id) throws Exception
    {
        String key = keyCache.getKeyById(id);
        if(key == null)
        {
            String[] projection = new String[] { Contacts.LOOKUP_KEY };
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, Long.toString(id));
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if(cursor.moveToFirst())
            {
                key = cursor.getString(0);
                // A null key throws a NullPointerException here, which reaches the caller like the
                // not-found exception.
                if(key.length() <= 0)
                    key = "";
            }
            else
                key = "";
            // Closed before the not-found check, so that exception leaves no cursor open.
            cursor.close();
            if(key.length() == 0)
                throw new Exception(String.format("Contact id = %d not found", id));
            keyCache.put(key, id);
        }
        return key;
    }

    /**
     * Passes a null id, so each key is resolved by the key lookup alone; failing keys are logged
     * and dropped.
     */
    public static List<Long> keysToIds(Context context, Collection<String> keys)
    {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (String key : keys)
        {
            try
            {
                Long id = keyToId(context, key, null);
                ids.add(id);
            }
            catch (Exception ex)
            {
                Logger.error(logTag, "keys2Ids error: " + ex.getMessage());
            }
        }
        return ids;
    }

	/**
	 * Checks the cache, then resolves the key to a contact URI: with an id given, getLookupUri
	 * combines id and key, and with null, lookupContact asks the provider to resolve the key. The
	 * URI is queried for _ID, and a resolved id is cached in both directions.
	 */
	public static Long keyToId(Context context, String key, Long id) throws Exception
	{
		Long contactId = keyCache.getIdByKey(key);
		if(contactId == null)
		{
			String[] projection = new String[] { Contacts._ID };
			ContentResolver cr = context.getContentResolver();
            Uri lookupUri;
            if(id == null)
            {
                Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, key);
                lookupUri = Contacts.lookupContact(cr, contactUri);
            }
            else
                lookupUri = Contacts.getLookupUri(id.longValue(), key);

            // -1 remains when the cursor has no row, which triggers the not-found exception, so
            // nothing is cached for it.
            contactId = -1L;
			Cursor cursor = cr.query(lookupUri, projection, null, null, null);
			if(cursor.moveToFirst())
				contactId = cursor.getLong(0);
			cursor.close();

            if(-1L == contactId)
				throw new Exception(String.format("Contact key = %s not found", key));
			keyCache.put(key, contactId);
		}
		return contactId;
	}
}
