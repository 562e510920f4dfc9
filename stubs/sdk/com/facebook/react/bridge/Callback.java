package com.facebook.react.bridge;

/**
 * Stand-in for React Native's Callback: whoever made it (normally the JS bridge) gets the
 * arguments.
 */
public interface Callback {
    void invoke(Object... args);
}
