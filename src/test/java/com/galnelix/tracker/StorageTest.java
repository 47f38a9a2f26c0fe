/*
 * Drives Storage's session cache through store, read by key, list, delete and overwrite, using
 * real TrackingEvents built from Robolectric's application.
 */
package com.galnelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void cachesSessionsByKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Storage storage = Storage.getInstance();
        storage.initialize(context);
        TrackingEvent first = new TrackingEvent(context, EventType.SESSION);
        TrackingEvent second = new TrackingEvent(context, EventType.SESSION);
        storage.storeEvent(first);
        storage.storeEvent(second);
        assertEquals(first.getData(), storage.getSession(first.getKey()));
        assertEquals(second.getData(), storage.getSession(second.getKey()));
        // getSessions is expected to list the data strings in the order they were stored.
        assertEquals(Arrays.asList(first.getData(), second.getData()), storage.getSessions());

        storage.deleteSession(first.getKey());
        // After deletion a lookup by that key yields null rather than throwing.
        assertNull(storage.getSession(first.getKey()));
        assertEquals(Collections.singletonList(second.getData()), storage.getSessions());

        // Changing only the channel in second's JSON keeps its key, so storing the replacement
        // must overwrite second's row instead of adding a third one.
        TrackingEvent replacement = TrackingEvent.fromJson(new JSONObject(second.getData()).put("channel", "other").toString());
        storage.storeEvent(replacement);
        assertEquals(Collections.singletonList(replacement.getData()), storage.getSessions());
    }
}
