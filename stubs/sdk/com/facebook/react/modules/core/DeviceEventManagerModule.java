package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

/**
 * Stand-in for React Native's DeviceEventManagerModule: only the JS event emitter interface that
 * the app asks its React context for (which, with no JS instance here, can't be reached).
 */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}
