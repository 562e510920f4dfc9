package com.jaltatia.foundation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.storage.SPUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The foundation layer's Wi-Fi access: scans and connects through TPWifiManager and hands the
 * results to its listeners as WifiEvents (type 0 a scan, 1 a connect; errorCode/result 0 when it
 * went well), with the networks in the foundation's TPWifiScanResult.
 */
public class ResourceCleaner {
    private static final String PASSWORD_KEY_PREFIX = "foundation_wifi_password_";

    @SuppressLint("StaticFieldLeak")
    private static volatile ResourceCleaner sInstance;

    private final Context context;
    private final TPWifiManager wifiManager;
    private final Map<WifiEventListener, TPWifiManager.WifiEventSubscriber> subscribers = new ConcurrentHashMap<>();

    private ResourceCleaner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wifiManager = TPWifiManager.getInstance(this.context);
    }

    public static ResourceCleaner getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ResourceCleaner.class) {
                if (sInstance == null) {
                    sInstance = new ResourceCleaner(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Drops the instance and all its listeners.
     */
    public static void release() {
        synchronized (ResourceCleaner.class) {
            if (sInstance != null) {
                for (TPWifiManager.WifiEventSubscriber subscriber : sInstance.subscribers.values()) {
                    sInstance.wifiManager.unRegisterSubscriber(subscriber);
                }
                sInstance.subscribers.clear();
                sInstance = null;
            }
        }
    }

    public void registerListener(final WifiEventListener listener) {
        if (listener == null || subscribers.containsKey(listener)) {
            return;
        }
        TPWifiManager.WifiEventSubscriber subscriber = event -> listener.onEventMainThread(new WifiEvent(event));
        subscribers.put(listener, subscriber);
        wifiManager.registerSubscriber(subscriber);
    }

    public void unregisterListener(WifiEventListener listener) {
        TPWifiManager.WifiEventSubscriber subscriber = listener == null ? null : subscribers.remove(listener);
        if (subscriber != null) {
            wifiManager.unRegisterSubscriber(subscriber);
        }
    }

    /**
     * Scans for networks the callback accepts (all when null); the answer comes as a type 0
     * event with this request id.
     */
    public int startScan(WifiConnectCallbackBase callback, Comparator<com.jaltatia.phone.network.TPWifiScanResult> comparator) {
        TPWifiManager.WifiMatcher matcher = callback == null ? null : result -> callback.accept(TPWifiScanResult.of(result));
        return wifiManager.scan(matcher, comparator);
    }

    public int scanWifi(WifiConnectCallbackBase callback, Comparator<com.jaltatia.phone.network.TPWifiScanResult> comparator) {
        return startScan(callback, comparator);
    }

    /**
     * Connects to the network; the answer comes as a type 1 event with this request id.
     */
    public int connect(com.jaltatia.phone.network.TPWifiScanResult wifi, boolean supportFt) {
        return wifiManager.connect(wifi, supportFt);
    }

    public int connectWifi(com.jaltatia.phone.network.TPWifiScanResult wifi, boolean supportFt) {
        return connect(wifi, supportFt);
    }

    public boolean isWifiConnected() {
        return wifiManager.isWifiConnected();
    }

    public boolean isConnectedTo(String ssid) {
        return wifiManager.isConnectedWifi(ssid);
    }

    public String getSsid() {
        return wifiManager.getCurrentSSID();
    }

    public String getGateway() {
        return wifiManager.getGateWayString();
    }

    /**
     * The security type of the connected network (as TPWifiScanResult.getAuth).
     */
    public int getState() {
        return wifiManager.getAuth();
    }

    public int getWifiExtraInfo() {
        return wifiManager.getAuth();
    }

    /**
     * Whether the app can add Wi-Fi networks itself (up to Android 9; later the user confirms
     * each one).
     */
    public boolean isWifiConfigSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Keeps the password the user typed for the network, for the next time it is needed.
     */
    public void savePassword(String ssid, String password) {
        SPUtils.putString(context, PASSWORD_KEY_PREFIX + ssid, password);
    }

    /**
     * The password kept for the network, or "".
     */
    public String getSavedPassword(String ssid) {
        return SPUtils.getString(context, PASSWORD_KEY_PREFIX + ssid, "");
    }

    /**
     * Chooses the networks a scan reports: by default those whose name starts with the prefix.
     */
    public static class WifiConnectCallbackBase {
        private final String prefix;

        public WifiConnectCallbackBase(String prefix) {
            this.prefix = prefix;
        }

        public boolean accept(TPWifiScanResult scanResult) {
            return scanResult != null && scanResult.getSsid() != null
                    && (prefix == null || scanResult.getSsid().startsWith(prefix));
        }
    }

    /**
     * The outcome of a scan (type 0, with the networks in results and data) or a connect
     * (type 1); errorCode and result are the same code, 0 when it went well.
     */
    public static class WifiEvent {
        public final int type;
        public final int requestId;
        public final int result;
        public final int errorCode;
        public final List<TPWifiScanResult> results;
        public final Object data;

        WifiEvent(TPWifiManager.WifiEvent event) {
            type = event.msgID;
            requestId = event.reqID;
            result = event.param1;
            errorCode = event.param1;
            ArrayList<TPWifiScanResult> list = new ArrayList<>();
            if (event.payload != null) {
                for (com.jaltatia.phone.network.TPWifiScanResult wifi : event.payload) {
                    list.add(TPWifiScanResult.of(wifi));
                }
            }
            results = list;
            data = list;
        }

        @Override
        public String toString() {
            return "WifiEvent{type=" + type + ", requestId=" + requestId + ", result=" + result + ", results=" + results + '}';
        }
    }

    public interface WifiEventListener {
        void onEventMainThread(WifiEvent event);
    }
}
