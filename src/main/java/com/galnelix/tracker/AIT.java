package com.galnelix.tracker;

final class AIT {
    /**
     * The current time in milliseconds, as Storage dates its rows.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
