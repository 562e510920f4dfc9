/*
 * Declares the event-recording module that JavaScript reaches as TRNDataRecordModule; subclasses
 * implement how events are stored. recordEvent is overloaded: the ReadableMap form is exposed to
 * JS, while the Map<String, String> form has no ReactMethod annotation and is for native callers
 * only.
 */
package com.jaltatia.rnsdk.nativemodules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public abstract class TRNDataRecordModule extends ReactContextBaseJavaModule {

    private final static String TAG = "TRNDataRecordModule";
    private ReactApplicationContext mContext;

    public TRNDataRecordModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "TRNDataRecordModule";
    }

    @ReactMethod
    public abstract void recordEvent(String eventType, boolean isRealTime, ReadableMap extra);

    public abstract void recordEvent(String eventType, boolean isRealTime, Map<String, String> extra);

    @ReactMethod
    public abstract void recordOnlineStatusEvent(String jsonStr, ReadableMap extra);

}
