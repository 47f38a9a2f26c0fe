/*
 * Checks how a session TrackingEvent takes its channel and campaign from preferences, derives its
 * security key from its timestamp and survives a JSON round trip, and that fromJson rejects bad
 * input.
 */
package com.galnelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingEventTest {
    @Test
    public void buildsSessionAndReadsItBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Built before any preferences are written, so both fields fall back to empty strings.
        TrackingEvent bare = new TrackingEvent(context, EventType.SESSION);
        assertEquals("", bare.channel);
        assertEquals("", bare.campaign);

        context.getSharedPreferences(EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(EventsTracker.PREFERENCES_CHANNEL_FIELD, "store")
                .putString(EventsTracker.PREFERENCES_CAMPAIGN_FIELD, "winter")
                .commit();
        TrackingEvent event = new TrackingEvent(context, EventType.SESSION);
        assertEquals("store", event.channel);
        assertEquals("winter", event.campaign);
        assertEquals("1.0", event.appVersion);
        // The expected key is the MD5 digest of the timestamp's decimal text in UTF-8.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(event.timestamp).getBytes("UTF-8"));
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x pads
        // it to 32 lowercase hex digits, so a digest starting with byte 0x0a still yields a
        // leading 0.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), event.securityKey);

        TrackingEvent copy = TrackingEvent.fromJson(event.getData());
        assertEquals(event.getData(), copy.getData());
        assertEquals(EventType.SESSION, copy.getType());
    }

    @Test
    public void fromJsonGivesNullForBadText() throws Exception {
        assertNull(TrackingEvent.fromJson("not json"));
        JSONObject object = new JSONObject(new TrackingEvent(RuntimeEnvironment.getApplication(), EventType.SESSION).getData());
        object.remove("timestamp");
        assertNull(TrackingEvent.fromJson(object.toString()));
    }
}
