/*
 * Keeps one SQLite database of event names, with a single events table, as a process-wide
 * singleton. Its inner EventDao counts the stored rows for a name and adds one row per TrackInfo.
 * init must run before getInstance is used, or getInstance returns null.
 */
package com.doodlemobile.doodle_bi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.TrackInfo;

/**
 * The BI store: names of events already logged once. getInstance returns null until init has run.
 */
public class BiDatabase extends SQLiteOpenHelper {
    private static BiDatabase instance;
    private final EventDao eventDao = new EventDao();

    private BiDatabase(Context context) {
        super(context, "doodle_bi.db", null, 1);
    }

    public static void init(Context context) {
        if (instance == null) {
            // Wraps the application context rather than the one passed in; any later init call
            // keeps the first instance.
            instance = new BiDatabase(context.getApplicationContext());
        }
    }

    public static BiDatabase getInstance() {
        return instance;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public class EventDao {

        public long countByName(String name) {
            // Counts only rows whose name equals the argument, bound as a parameter; a name never
            // inserted gives 0.
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), "events", "name = ?", new String[]{name});
        }

        public long insert(TrackInfo trackInfo) {
            ContentValues values = new ContentValues();
            values.put("name", trackInfo.getName());
            // Returns the new row id, or -1 when SQLite rejects the insert, for example for a null
            // name in the NOT NULL column.
            return getWritableDatabase().insert("events", null, values);
        }
    }
}
