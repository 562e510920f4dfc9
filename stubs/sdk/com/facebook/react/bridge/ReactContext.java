package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's ReactContext: an Android context. No JS instance is ever attached
 * here, so asking for a JS module fails as it does in React Native before the instance starts;
 * no activity is ever hosted, so the current activity is null.
 */
public class ReactContext extends ContextWrapper {
    public ReactContext(Context base) {
        super(base);
    }

    @Nullable
    public Activity getCurrentActivity() {
        return null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        throw new IllegalStateException("No JS instance: " + jsInterface.getSimpleName() + " can't be reached");
    }
}
