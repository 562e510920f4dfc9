package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's ReadableMap: a map of values by key; reading a key it doesn't hold
 * fails.
 */
public interface ReadableMap {
    boolean getBoolean(String name);

    double getDouble(String name);

    @Nullable
    String getString(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();
}
