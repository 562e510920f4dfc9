/*
 * Bridges the shared TPWifiManager singleton to JavaScript. Connection queries resolve at once.
 * Scans and connects are asynchronous: the manager returns a request id, the promise is parked in
 * map under that id, and the subscriber handler resolves and removes it when an event with the
 * same id arrives. The handler is registered in the constructor and unregistered in
 * onCatalystInstanceDestroy. Wi-Fi state changes are pushed to JavaScript as
 * event_wifi_state_change events.
 */
package com.jaltatia.rnsdk.nativemodules;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.rnsdk.bean.WifiData;

import reactnative.RNEventSender;
import reactnative.DeviceSettingManager;

import java.util.concurrent.ConcurrentHashMap;

public class TRNWifiModule extends ReactContextBaseJavaModule {

    private static final String TAG = "TRNWifiModule";

    private static final String EVENT_WIFI_STATE_CHANGE = "event_wifi_state_change";

    private ReactApplicationContext mContext;
    /**
     * Pending scan and connect promises keyed by request id. An entry stays here until an event
     * with a matching id arrives.
     */
    private ConcurrentHashMap<Integer, Promise> map = new ConcurrentHashMap<>();

    public TRNWifiModule(ReactApplicationContext context) {
        super(context);
        mContext = context;

        // Field initializers run before the rest of the constructor body, so handler is already
        // set when it is registered here.
        TPWifiManager.getInstance(mContext).registerSubscriber(handler);
    }

    @NonNull
    @Override
    public String getName() {
        return "TRNWifiModule";
    }

    @ReactMethod
    @Deprecated
    public void getWifiInfo(Promise promise) {
        TPWifiManager wifiManager = TPWifiManager.getInstance(mContext);
        // This older variant checks connection through the manager, while getCurrentWifiInfo uses
        // TPNetworkUtils.
        if (!wifiManager.isWifiConnected()) {
            promise.reject("-1", "WiFi is not available");
            return;
        }

        // The band is "2.4G" when is2g holds for the current frequency and "5G" otherwise. The
        // result goes to JavaScript as a JSON string, not a map, so the caller must parse it.
        WifiData wifiData = new WifiData(
                wifiManager.getCurrentSSID(),
                wifiManager.getBSSID(),
                wifiManager.getRssi(),
                wifiManager.getIPAddressString(),
                wifiManager.getChannel(wifiManager.getFrequency()),
                wifiManager.getLinkSpeed(),
                wifiManager.getGateWayString(),
                wifiManager.getDns(),
                wifiManager.is2g(wifiManager.getFrequency()) ? "2.4G" : "5G",
                wifiManager.getMacAddress()
        );
        promise.resolve(new Gson().toJson(wifiData));
    }

    @ReactMethod
    public void getCurrentWifiInfo(Promise promise) {
        TPWifiManager wifiManager = TPWifiManager.getInstance(mContext);
        // When not connected, the promise is rejected with code "-1" and no fields are read.
        if (!TPNetworkUtils.isWifiConnected(mContext)) {
            promise.reject("-1", "WiFi is not available");
            return;
        }

        WifiData wifiData = new WifiData(
                wifiManager.getCurrentSSID(),
                wifiManager.getBSSID(),
                wifiManager.getRssi(),
                wifiManager.getIPAddressString(),
                wifiManager.getChannel(wifiManager.getFrequency()),
                wifiManager.getLinkSpeed(),
                wifiManager.getGateWayString(),
                wifiManager.getDns(),
                wifiManager.is2g(wifiManager.getFrequency()) ? "2.4G" : "5G",
                wifiManager.getMacAddress()
        );
        promise.resolve(new Gson().toJson(wifiData));
    }

    @ReactMethod
    public void getWifiList(Promise promise) {
        TPWifiManager wifiManager = TPWifiManager.getInstance(mContext);
        // The promise is resolved later by handler with the scan payload serialized as JSON.
        int reqId = wifiManager.scan(null, null);
        map.put(reqId, promise);
    }

    @ReactMethod
    public void isWifiConnected(Promise promise) {
        TPWifiManager wifiManager = TPWifiManager.getInstance(mContext);
        promise.resolve(wifiManager.isWifiConnected());
    }

    @ReactMethod
    public void connectWifi(String json, boolean supportFt, Promise promise) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which is rejected here. Malformed JSON throws
        // out of this method instead.
        final TPWifiScanResult result = gson.fromJson(json, TPWifiScanResult.class);
        if (result == null) {
            promise.reject("-1", "WiFi info is empty");
            return;
        }
        TPWifiManager wifiManager = TPWifiManager.getInstance(mContext);
        // supportFt is passed straight through; handler later resolves the promise with the
        // connect event's param1.
        int reqId = wifiManager.connect(result, supportFt);
        map.put(reqId, promise);
    }

    @ReactMethod
    public void unregisterNetworkAboveAndroidQ() {
        // Does nothing below Android Q (API 29).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            TPWifiManager.getInstance(mContext).unregisterNetworkAboveAndroidQ();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unsubscribing keeps the singleton from calling back into a module whose React instance
        // is gone.
        TPWifiManager.getInstance(mContext).unRegisterSubscriber(handler);
    }

    final TPWifiManager.WifiEventSubscriber handler = new TPWifiManager.WifiEventSubscriber() {
        @Override
        public void onEventMainThread(TPWifiManager.WifiEvent event) {
            // 0: scan result, 1: connect result, 2: wifi state change
            if (event.msgID == 0) {
                // Removing entries while iterating is allowed because ConcurrentHashMap key-set
                // iterators are weakly consistent; removal makes each promise settle only once.
                for (Integer reqId : map.keySet()) {
                    if (reqId == event.reqID) {
                        Promise promise = map.get(event.reqID);
                        promise.resolve(new Gson().toJson(event.payload));
                        map.remove(event.reqID);
                    }
                }
            } else if (event.msgID == 1) {
                for (Integer reqId : map.keySet()) {
                    if (reqId == event.reqID) {
                        Promise promise = map.get(event.reqID);
                        // The connect outcome is resolved as the raw param1 value, not as JSON.
                        promise.resolve(event.param1);
                        map.remove(event.reqID);
                    }
                }
            } else if (event.msgID == 2) {
                // Only state-change events with request id 0 are forwarded; others are ignored.
                if (event.reqID == 0) {
                    Log.d(TAG, "##### wifi state change");
                    // The event is sent through the React context held by DeviceSettingManager
                    // rather than this module's own context.
                    ReactInstanceManager reactInstanceManager = DeviceSettingManager.getInstance().getReactInstanceManager();
                    WritableMap wm = new WritableNativeMap();
                    wm.putInt("state", event.param1);
                    RNEventSender.sendEvent(reactInstanceManager.getCurrentReactContext(), EVENT_WIFI_STATE_CHANGE, wm);
                }
            }
        }
    };

}
