package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableMapKeySetIterator: walks a map's keys.
 */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
