package com.facebook.react.bridge;

/**
 * Stand-in for React Native's WritableMap: a ReadableMap that values can be put in.
 */
public interface WritableMap extends ReadableMap {
    void putInt(String key, int value);

    void putBoolean(String key, boolean value);
}
