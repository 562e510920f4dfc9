package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's ReadableArray: an array of values handed in from JS, read by index.
 */
public interface ReadableArray {
    int size();

    @Nullable
    String getString(int index);
}
