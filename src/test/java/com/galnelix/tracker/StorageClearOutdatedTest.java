/*
 * Prepares the Hits database by hand with one row dated two minutes ago and one dated now, then
 * checks that Storage.initialize leaves only the fresh row.
 */
package com.galnelix.tracker;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageClearOutdatedTest {
    @Test
    public void initializeClearsOutdatedRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = context.openOrCreateDatabase("ait_hits.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table Hits(key text PRIMARY KEY, type integer, data text, date integer)");
        // Version 2 with the Hits schema already in place, unlike the version 1 database in the
        // upgrade test.
        db.setVersion(2);
        long now = System.currentTimeMillis();
        insert(db, "outdated", now - 2 * 60 * 1000);
        insert(db, "fresh", now);
        db.close();

        Storage storage = Storage.getInstance();
        storage.initialize(context);
        // Polls up to 50 times at 100 ms, about five seconds, while more than one session remains,
        // so a removal that finishes after initialize returns still passes.
        for (int i = 0; i < 50 && storage.getSessions().size() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.singletonList("fresh"), storage.getSessions());
    }

    private static void insert(SQLiteDatabase db, String key, long date) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("type", EventType.SESSION.getKey());
        cv.put("data", key);
        cv.put("date", date);
        db.insert("Hits", null, cv);
    }
}
