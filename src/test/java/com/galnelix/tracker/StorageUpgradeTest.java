/*
 * Hands Storage a version 1 database holding only an old TrackingEvent table and checks that
 * initialize brings it to a state where events store and list normally.
 */
package com.galnelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUpgradeTest {
    @Test
    public void versionOneDatabaseGetsHitsTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("ait_hits.db", Context.MODE_PRIVATE, null);
        old.execSQL("create table TrackingEvent(id text)");
        old.setVersion(1);
        old.close();

        Storage storage = Storage.getInstance();
        storage.initialize(context);
        TrackingEvent event = new TrackingEvent(context, EventType.SESSION);
        storage.storeEvent(event);
        assertEquals(Collections.singletonList(event.getData()), storage.getSessions());

        // Reopens the file directly to look into sqlite_master, the catalog SQLite keeps of every
        // schema object.
        SQLiteDatabase db = context.openOrCreateDatabase("ait_hits.db", Context.MODE_PRIVATE, null);
        Cursor tables = db.rawQuery("select name from sqlite_master where name = ?", new String[]{"TrackingEvent"});
        // No row for the name means initialize dropped the old TrackingEvent table.
        assertFalse(tables.moveToNext());
        tables.close();
        db.close();
    }
}
