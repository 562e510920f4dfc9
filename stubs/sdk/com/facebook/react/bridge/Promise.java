package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's Promise: whoever made it (normally the JS bridge) gets the value or
 * the error code and message.
 */
public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, String message);
}
