/*
 * Creates MediaPlayer instances and looks up ringtone data, with each path falling back to the
 * system default ringtone or notification sound when the requested source cannot be used. Players
 * are returned with a data source set but not prepared, so callers must prepare them before
 * starting playback. The contact player reads the contact's custom ringtone from the contacts
 * provider, while findRingtoneUri and getRingtoneTitle convert between ringtone titles and URI
 * strings.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.soldetix.R;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.io.IOException;

public class RingtoneHelper {

    private final static String logTag = LogTag.withTag("RingtoneHelper");

    public static MediaPlayer createContactRingtonePlayer(Context context, long contactId) throws IOException {
        MediaPlayer player = null;

        Cursor cursor = null;
        String [] projection = { ContactsContract.Contacts.CUSTOM_RINGTONE };
        // The contact id is appended to the contacts content URI so that it addresses that single
        // contact row.
        Uri deviceContactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(contactId));
        try {
            player = new MediaPlayer();
            cursor = context.getContentResolver().query(deviceContactUri, projection, null, null, null);
            // A null cursor or a null ringtone column throws inside the try and reaches the
            // fallback; an empty cursor also falls through to it.
            if (cursor.moveToFirst()) {
                player.setDataSource(context, Uri.parse(cursor.getString(0)));
                return player;
            }
        }
        catch (Exception e) {
            Logger.info(logTag, "Return default rington for contact");
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        // No custom ringtone for the contact: fall back to the default ringtone
        if (player != null)
            player.release();
        // The first player may be in an error state after a failed setDataSource, so it is
        // released and a fresh player is built; an IOException from the default source goes to the
        // caller.
        player = new MediaPlayer();
        player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        return player;
    }

    public static MediaPlayer createPlayerFromUri(Context context, String uri) throws IOException {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            Uri ringtoneUri = Uri.parse(uri);
            // An empty string selects the default ringtone directly; a parse or data-source
            // failure, including a null uri, goes to the catch.
            player.setDataSource(context, uri.length() == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : ringtoneUri);
        }
        catch(Exception e) {
            Logger.info(logTag, "Return default rington");
            // The failed player is released before it is replaced; the fallback's own IOException
            // goes to the caller.
            if (player != null)
                player.release();
            player = new MediaPlayer();
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        return player;
    }

    public static String getRingtoneTitle(Context context, String uri) {
        Ringtone ringtone;
        String result = "";
        try {
            Uri ringtoneUri = Uri.parse(uri);
            ringtone = RingtoneManager.getRingtone(context, uri.length() == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : ringtoneUri);
            // getRingtone may return null, which makes getTitle throw and also leads to the
            // default-ringtone fallback.
            result = ringtone.getTitle(context);
        }
        catch(Exception e) {
            Logger.error(logTag, "Can not read ringtone name with exeption %s", e.toString());
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                result = ringtone.getTitle(context);
            }
        }
        // Stays empty when neither the requested ringtone nor the default one could be opened.
        return result;
    }

    public static String findRingtoneUri(Context context, String title) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor.moveToFirst()) {
	        // Linear scan with an exact title match: the first matching row wins, and a null title
	        // throws NullPointerException.
	        while (!title.equals(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX))) {
                if (!cursor.moveToNext())
                    return "";
		    }
		    // Joins the row's base URI and id; for example, base B and id 12 give "B/12".
		    return cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
        }
        // An empty ringtone list gives an empty result, as does a title with no match.
        return "";
    }

    public static MediaPlayer createDefaultNotificationPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } catch(IOException e){
            Logger.warn(logTag, "Can not open default notification ringtone. Play sound STUB");
            // The stub player can itself be null if the raw resource fails to load.
            player = createRawResourcePlayer(context, R.raw.sirrah);
        }
        return player;
    }

    public static MediaPlayer createRawResourcePlayer(Context context, int resid) {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            Logger.warn(logTag, "Can't load sound stub!");
            // Callers get null here instead of an exception.
            player = null;
        }
        // The player keeps its own copy of the descriptor.
        try {
            afd.close();
        } catch (IOException e) {
        }
        return player;
    }

}
