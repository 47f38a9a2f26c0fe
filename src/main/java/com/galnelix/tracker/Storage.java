/*
 * Keeps tracking events in a local SQLite table and hands them back as strings. The single enum
 * instance must be initialized with a context before any other method is called, because each one
 * forwards to the helper built there. The helper writes each event's key, type key, data string
 * and store time, replacing any row with the same key, and reads data back by key or by type.
 * Every helper method is synchronized on the helper, opens the database and closes it before
 * returning. Rows older than one minute are deleted once, on a background thread started by the
 * first initialization.
 */
package com.galnelix.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * A single-element enum gives one instance per process, and getInstance simply returns it.
 */
enum Storage {
    INSTANCE;

    /**
     * Null until initialize runs; it is set once and never replaced.
     */
    private EventsDatabase eventsDatabase;

    public static Storage getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the row with this key, whatever its type; a key with no row is only logged as a
     * warning.
     */
    public void deleteSession(final String key) {
        eventsDatabase.deleteEvent(key);
    }

    public ArrayList<String> getEvents(final EventType type) {
        return eventsDatabase.getEvents(type);
    }

    /**
     * Returns the stored data for this key, whatever the row's type, or null if no row has the
     * key.
     */
    public String getSession(final String key) {
        return eventsDatabase.getSession(key);
    }

    /**
     * Sessions are the stored events whose type is EventType.SESSION.
     */
    public ArrayList<String> getSessions() {
        return eventsDatabase.getSessions();
    }

    /**
     * Synchronized so concurrent first calls build only one helper. Later calls do nothing, even
     * with another context. The application context is kept rather than the one passed in. The
     * first call also starts clearing outdated rows on a thread of its own.
     */
    synchronized void initialize(Context context) {
        if (null == eventsDatabase) {
            eventsDatabase = new EventsDatabase(context.getApplicationContext());
            clearOutdated();
        }
    }

    public void storeEvent(final IStorable event) {
        eventsDatabase.storeEvent(event);
    }

    private void clearOutdated() {
        // A new thread keeps the delete from blocking the caller of initialize; the helper's lock
        // orders it against other database calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                eventsDatabase.clearOutdated();
            }
        }).start();
    }

    private class EventsDatabase extends SQLiteOpenHelper {
        public static final String DATABASE = "ait_hits.db";
        public static final int DB_VERSION = 2;
        /**
         * Rows older than this many milliseconds (60,000, one minute) are removed by
         * clearOutdated.
         */
        public static final int CACHE_VALIDITY_MS = 60 * 1000;
        /**
         * Zero-based index of the data column in the table onCreate builds: key 0, type 1, data 2,
         * date 3. Queries pass null columns, so all four come back in that order.
         */
        private static final int DATA_COLUMN = 2;

        public EventsDatabase(Context context) {
            super(context, DATABASE, null, DB_VERSION);
        }

        public synchronized void clearOutdated() {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Example: at 1,000,000 ms the cutoff is 940,000, so rows stored before then are
                // deleted.
                long expires = new Date().getTime() - CACHE_VALIDITY_MS;
                db.beginTransaction();
                // The date column holds the milliseconds written by storeEvent, so a plain numeric
                // comparison works.
                int count = db.delete(EventsTable.NAME, EventsTable.COLUMN_DATE + " < " + expires, null);
                db.setTransactionSuccessful();
                AdsLog.v("Cleared " + count + " outdated records");
            } finally {
                if (null != db) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        public synchronized void deleteEvent(final String key) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                // String.valueOf turns a null key into the text "null", so the bound argument
                // itself is never null.
                int count = db.delete(EventsTable.NAME, EventsTable.COLUMN_KEY + " == ?", new String[]{String.valueOf(key)});
                db.setTransactionSuccessful();
                if (count > 0) {
                    AdsLog.d("Removed cached event for key " + key);
                } else {
                    AdsLog.w("No cached event for key " + key);
                }
            } finally {
                if (null != db) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        public synchronized ArrayList<String> getEvents(final EventType type) {
            ArrayList<String> result = new ArrayList<String>();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            try {
                // The type key is appended as a bare number to match the integer type column.
                cursor = db.query(EventsTable.NAME, null, EventsTable.COLUMN_TYPE + " == " + type.getKey(), null, null, null, null);
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(DATA_COLUMN));
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != db) {
                    db.close();
                }
            }
            return result;
        }

        public synchronized String getSession(final String key) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(EventsTable.NAME, null, EventsTable.COLUMN_KEY + " == ?", new String[]{String.valueOf(key)}, null, null, null);
                // Key is the primary key, so at most one row can match; only the first is read.
                if (cursor.moveToNext()) {
                    return cursor.getString(DATA_COLUMN);
                } else {
                    AdsLog.d("No cached event for key " + key);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != db) {
                    db.close();
                }
            }
            return null;
        }

        /**
         * Calling the synchronized getEvents here re-enters the same lock, which Java allows.
         */
        public synchronized ArrayList<String> getSessions() {
            return getEvents(EventType.SESSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + EventsTable.NAME + "(" +
                    EventsTable.COLUMN_KEY + " text PRIMARY KEY, " +
                    EventsTable.COLUMN_TYPE + " integer, " +
                    EventsTable.COLUMN_DATA + " text, " +
                    EventsTable.COLUMN_DATE + " integer" + ")"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade from version 1 drops two older tables, ignoring failures so a missing
            // table does not stop it; the current table is then created.
            if (oldVersion == 1) {
                try {
                    db.execSQL("DROP TABLE " + "TrackingEvent");
                } catch (Exception ignored) {
                }
                try {
                    db.execSQL("DROP TABLE " + "AITTrackerTrackingEvent");
                } catch (Exception ignored) {
                }
            }
            onCreate(db);
        }

        public synchronized void storeEvent(final IStorable event) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put(EventsTable.COLUMN_KEY, event.getKey());
                cv.put(EventsTable.COLUMN_TYPE, event.getType().getKey());
                cv.put(EventsTable.COLUMN_DATA, event.getData());
                // The date is the store time, not the event's own timestamp, so storing an event
                // again restarts its one-minute age.
                cv.put(EventsTable.COLUMN_DATE, new Date().getTime());
                // With CONFLICT_REPLACE, a second store under the same key replaces the old row
                // instead of failing.
                db.insertWithOnConflict(EventsTable.NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } finally {
                if (null != db) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        private final class EventsTable {
            public static final String NAME = "Hits";
            public static final String COLUMN_KEY = "key";
            public static final String COLUMN_TYPE = "type";
            public static final String COLUMN_DATA = "data";
            public static final String COLUMN_DATE = "date";
        }
    }
}
