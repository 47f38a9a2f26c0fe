package com.galnelix.tracker;

/**
 * What Storage caches: a row under getKey, with its type and data.
 */
interface IStorable {
    String getKey();

    EventType getType();

    String getData();
}
