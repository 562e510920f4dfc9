/*
 * Declares the JS-callable crash and exception reporting module registered as TRNCrashModule.
 * Every bridge method is abstract and returns nothing to JS, so a subclass decides how the
 * message, version strings and optional ReadableMap data are recorded.
 */
package com.jaltatia.rnsdk.nativemodules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public abstract class TRNCrashModule extends ReactContextBaseJavaModule {

    private final static String TAG = "TRNCrashModule";
    /**
     * Stored from the constructor and may be null, since the parameter is Nullable.
     */
    private ReactApplicationContext mContext;

    public TRNCrashModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "TRNCrashModule";
    }

    @ReactMethod
    public abstract void recordException(String msg, String jsVersion, String rnVersion);

    @ReactMethod
    public abstract void initCoverageEnv();

    @ReactMethod
    public abstract void recordReactException(String version, String callstack, String message, ReadableMap data);

    @ReactMethod
    public abstract void recordExceptionWithParams(String msg, String jsVersion, String rnVersion, ReadableMap readableMap);
}
