package com.galnelix.tracker;

/**
 * Kinds of cached events. The key is what the type column and the JSON hold.
 */
enum EventType {
    SESSION(1);

    private final int key;

    EventType(final int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /**
     * Returns null when no type has the key.
     */
    public static EventType getByKey(final int key) {
        for (EventType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return null;
    }
}
