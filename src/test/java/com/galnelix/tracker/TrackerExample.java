/*
 * Writes channel and campaign preferences, then stores two sessions, prints them, reads the first
 * back by key and prints its fields, and finally deletes it and prints what remains.
 */
package com.galnelix.tracker;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The library's example, not a test: does the host app's part, with Robolectric's application as
 * the Context. Run by `mvn -q test -Dtest=TrackerExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {
    @Test
    public void run() {
        // Sends Robolectric's shadowed android.util.Log output, including AdsLog's lines, to
        // standard output.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preferences are in place before the events below are
        // constructed and read them.
        context.getSharedPreferences(EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(EventsTracker.PREFERENCES_CHANNEL_FIELD, "store")
                .putString(EventsTracker.PREFERENCES_CAMPAIGN_FIELD, "winter")
                .commit();

        Storage storage = Storage.getInstance();
        storage.initialize(context);
        TrackingEvent first = new TrackingEvent(context, EventType.SESSION);
        storage.storeEvent(first);
        storage.storeEvent(new TrackingEvent(context, EventType.SESSION));
        for (String session : storage.getSessions()) {
            System.out.println("session: " + session);
        }

        // Parses the stored JSON back into a TrackingEvent to show the channel, campaign and app
        // version survived storage.
        TrackingEvent read = TrackingEvent.fromJson(storage.getSession(first.getKey()));
        System.out.println("read back " + read.getKey() + ": channel=" + read.channel
                + " campaign=" + read.campaign + " appVersion=" + read.appVersion);

        storage.deleteSession(first.getKey());
        System.out.println("after delete: " + storage.getSessions());
    }
}
