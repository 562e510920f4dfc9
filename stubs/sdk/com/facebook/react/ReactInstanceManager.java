package com.facebook.react;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;

/**
 * Stand-in for React Native's ReactInstanceManager: no JS engine here, so it starts nothing and
 * never has a current React context.
 */
public class ReactInstanceManager {
    @Nullable
    public ReactContext getCurrentReactContext() {
        return null;
    }
}
