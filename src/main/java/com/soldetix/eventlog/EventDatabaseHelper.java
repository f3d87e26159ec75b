/*
 * Creates the single-table schema for the event log in event_log.db at schema version 1. type and
 * data are not null, so inserting an event whose serialize returns null fails. A version increase
 * drops event_log and recreates it, discarding every logged event. SQL errors in either step are
 * only printed.
 */
package com.soldetix.eventlog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class  EventDatabaseHelper extends SQLiteOpenHelper {

    public EventDatabaseHelper(Context context) {
        super(context, "event_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("create table event_log(" + "_id integer primary key autoincrement, "
                    + "profile_id integer, "
                    + "profile_start integer, "
                    + "profile_finish integer, "
                    + "profile_is_manual boolean, "
                    + "time integer, "
                    + "type integer not null, "
                    + "data text not null);");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS event_log");
            onCreate(sqLiteDatabase);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
