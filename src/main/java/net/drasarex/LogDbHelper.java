/*
 * SQLiteOpenHelper for the log.db file at schema version 1. It creates the single log table whose
 * columns LogDatabase reads by position.
 */
package net.drasarex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LogDbHelper extends SQLiteOpenHelper {

    static final private String DATABASE_NAME = "log.db";
    static final private int DATABASE_VERSION = 1;

    public LogDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // _id autoincrements, and time holds the milliseconds used for trimming. The text
            // columns reject null, so an insert with a null message, level, tag or timeStr fails.
            db.execSQL(
                    "create table log(" +
                            "_id integer primary key autoincrement, " +
                            "time integer, " +
                            "timeStr text not null, " +
                            "message text not null, " +
                            "level text not null, " +
                            "tag text not null" +
                            ");"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // On a version increase, all stored log rows are dropped and an empty table is
            // recreated.
            db.execSQL("DROP TABLE IF EXISTS log");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
