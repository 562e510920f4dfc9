/*
 * Exposes a single lookup that lets JavaScript read plugin metadata by id from the PluginManager2
 * singleton.
 */
package com.jaltatia.rnsdk.nativemodules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginInfo;

import app.plugin2.PluginManager2;

public class TRNPluginManagerModule extends ReactContextBaseJavaModule {

    private final static String TAG = "TRNPluginManagerModule";
    private ReactApplicationContext mContext;

    public TRNPluginManagerModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "TRNPluginManagerModule";
    }

    @ReactMethod
    public void getPluginInfoById(String pluginId, Promise promise) {
        // The promise resolves and never rejects: a found TPPluginInfo is serialized to a JSON
        // string with Gson, and an unknown id yields null, so JS must test for null rather than
        // catch an error.
        TPPluginInfo pluginInfo = PluginManager2.getInstance().getPluginInfo(pluginId);
        if (pluginInfo != null) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(pluginInfo);
            promise.resolve(jsonStr);
        } else {
            promise.resolve(null);
        }
    }
}
