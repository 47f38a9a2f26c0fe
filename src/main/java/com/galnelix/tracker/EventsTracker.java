package com.galnelix.tracker;

/**
 * Names of the preferences that TrackingEvent reads its channel and campaign from.
 */
final class EventsTracker {
    public static final String PREFERENCES_NAME = "tracker";
    public static final String PREFERENCES_CHANNEL_FIELD = "channel";
    public static final String PREFERENCES_CAMPAIGN_FIELD = "campaign";
}
