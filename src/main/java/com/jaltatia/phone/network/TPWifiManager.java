/*
 * A process-wide Wi-Fi helper that turns scans and connects into numbered requests and posts each
 * answer to the subscribers on the main looper. Scan and connect ids come from one counter. Scans
 * wait in a map until a scan-results broadcast, their timer or a refused startScan finishes them.
 * Only one connect is pending at a time, and a new connect fails the older one. The
 * BroadcastReceiver registered in the constructor feeds scan, network-state and supplicant events
 * into the same completion methods. Because those methods remove the request or compare it by
 * identity, each request is answered once, by whichever path reaches it first.
 */
package com.jaltatia.phone.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The phone's Wi-Fi: scans and connects on request and tells its subscribers, on the main
 * thread, how each request went (a WifiEvent carrying the request id):
 * msgID 0 scan done (param1 0, payload the networks found; -1 when the scan failed),
 * msgID 1 connect done (param1 0 connected, -2 timed out, -3 wrong password, -1 failed),
 * msgID 2 Wi-Fi state changed (reqID 0, param1 1 connected, 0 disconnected).
 */
public class TPWifiManager {
    public static final int MSG_SCAN = 0;
    public static final int MSG_CONNECT = 1;
    public static final int MSG_STATE = 2;
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_TIMEOUT = -2;
    public static final int RESULT_AUTH_ERROR = -3;
    /**
     * After this many milliseconds finishScan runs with whatever results the system has.
     */
    private static final long SCAN_TIMEOUT_MS = 15_000;
    /**
     * A connect still pending after this many milliseconds is answered with RESULT_TIMEOUT.
     */
    private static final long CONNECT_TIMEOUT_MS = 30_000;
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * The instance keeps the application context when there is one (see the constructor), not the
     * caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile TPWifiManager sInstance;

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    /**
     * Events and both timers go through this handler, so subscribers and timeouts always run on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so subscribers can register or unregister while post's loop is going through
     * them.
     */
    private final List<WifiEventSubscriber> subscribers = new CopyOnWriteArrayList<>();
    /**
     * Shared by scans and connects; the first id handed out is 1.
     */
    private final AtomicInteger requestIds = new AtomicInteger(0);
    /**
     * Guarded by synchronizing on the map itself. Insertion order means a broadcast finishes the
     * oldest scan first.
     */
    private final Map<Integer, PendingScan> pendingScans = new LinkedHashMap<>();
    /**
     * The connect in flight, or null. Timers, callbacks and broadcasts compare their request to
     * this by identity, so those for a replaced request do nothing.
     */
    private PendingConnect pendingConnect;
    /**
     * Set only on the Android 10 and later path; it marks that the process may be bound to a
     * requested network.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * The last state reported, so MSG_STATE goes out only when the state changes.
     */
    private boolean lastConnected;

    private TPWifiManager(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The starting state, so the first network broadcast only posts when it differs.
        lastConnected = isWifiConnected();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    public static TPWifiManager getInstance(Context context) {
        // Double-checked locking on a volatile field; only the first caller's context is used.
        if (sInstance == null) {
            synchronized (TPWifiManager.class) {
                if (sInstance == null) {
                    sInstance = new TPWifiManager(context);
                }
            }
        }
        return sInstance;
    }

    public void registerSubscriber(WifiEventSubscriber subscriber) {
        // A subscriber that is already registered is not added twice.
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unRegisterSubscriber(WifiEventSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    private void post(final WifiEvent event) {
        // The loop runs later on the main looper, not inside the caller, and each subscriber gets
        // the event in registration order.
        mainHandler.post(() -> {
            for (WifiEventSubscriber subscriber : subscribers) {
                subscriber.onEventMainThread(event);
            }
        });
    }

    public int scan(WifiMatcher matcher, Comparator<TPWifiScanResult> comparator) {
        return scan(matcher, comparator, false);
    }

    /**
     * Starts a scan. The networks found that the matcher accepts (all when null) are sent once,
     * strongest copy of each name only, in the comparator's order (reversed when reverseOrder).
     */
    @SuppressWarnings("deprecation")
    public int scan(WifiMatcher matcher, Comparator<TPWifiScanResult> comparator, boolean reverseOrder) {
        // The id goes back to the caller at once; the result comes later as a MSG_SCAN event with
        // this id.
        final int reqId = requestIds.incrementAndGet();
        PendingScan scan = new PendingScan(reqId, matcher, comparator, reverseOrder);
        synchronized (pendingScans) {
            pendingScans.put(reqId, scan);
        }
        // A missing manager takes the same path as a scan the system refused.
        boolean started = wifiManager != null && wifiManager.startScan();
        if (!started) {
            // the system refused a fresh scan: answer from the last results
            finishScan(reqId);
        } else {
            // If a broadcast finishes the scan first, this timer later finds nothing in the map
            // and returns.
            mainHandler.postDelayed(() -> finishScan(reqId), SCAN_TIMEOUT_MS);
        }
        return reqId;
    }

    private void finishScan(int reqId) {
        PendingScan scan;
        synchronized (pendingScans) {
            // Removing under the lock is what lets only the first finisher answer the request.
            scan = pendingScans.remove(reqId);
        }
        if (scan == null) {
            return;
        }
        List<ScanResult> results;
        try {
            results = wifiManager == null ? null : wifiManager.getScanResults();
        } catch (SecurityException e) {
            results = null;
        }
        if (results == null) {
            post(new WifiEvent(MSG_SCAN, reqId, RESULT_FAIL, new ArrayList<>()));
            return;
        }
        Map<String, TPWifiScanResult> bySsid = new LinkedHashMap<>();
        for (ScanResult result : results) {
            // Networks with an empty SSID are never reported.
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            TPWifiScanResult wifi = TPWifiScanResult.from(result);
            if (scan.matcher != null && !scan.matcher.match(wifi)) {
                continue;
            }
            TPWifiScanResult known = bySsid.get(wifi.getSsid());
            // Keeps the strongest copy of each name: "Home" at -70 then at -55 leaves -55. A
            // LinkedHashMap keeps the place of the first copy seen, so without a comparator names
            // come in first-seen order.
            if (known == null || known.getRawRssi() < wifi.getRawRssi()) {
                bySsid.put(wifi.getSsid(), wifi);
            }
        }
        List<TPWifiScanResult> list = new ArrayList<>(bySsid.values());
        if (scan.comparator != null) {
            // reverseOrder matters only when a comparator is given.
            Collections.sort(list, scan.reverseOrder ? Collections.reverseOrder(scan.comparator) : scan.comparator);
        }
        post(new WifiEvent(MSG_SCAN, reqId, RESULT_OK, list));
    }

    /**
     * Connects to the network with its password. Android 10 and later ask the user through the
     * system and bind the app to that network (unregisterNetworkAboveAndroidQ lets it go);
     * earlier versions add the network to the saved ones. supportFt also allows fast transition
     * (802.11r) key management where the system builds the configuration.
     */
    @SuppressWarnings("deprecation")
    public int connect(TPWifiScanResult wifi, boolean supportFt) {
        final int reqId = requestIds.incrementAndGet();
        // Even a request refused up front gets its own id and a MSG_CONNECT failure event.
        if (wifi == null || TextUtils.isEmpty(wifi.getSsid()) || wifiManager == null) {
            post(new WifiEvent(MSG_CONNECT, reqId, RESULT_FAIL, null));
            return reqId;
        }
        // Already on that network: answered OK with no request made.
        if (isConnectedWifi(wifi.getSsid())) {
            post(new WifiEvent(MSG_CONNECT, reqId, RESULT_OK, null));
            return reqId;
        }
        // The older pending connect is answered RESULT_FAIL before this one replaces it.
        cancelPendingConnect();
        pendingConnect = new PendingConnect(reqId, wifi.getSsid());
        final PendingConnect pending = pendingConnect;
        mainHandler.postDelayed(() -> {
            // Locks the same monitor as the synchronized completeConnect, so the identity test and
            // the completion happen as one step.
            synchronized (this) {
                if (pending == pendingConnect) {
                    completeConnect(pending, RESULT_TIMEOUT);
                    unregisterNetworkAboveAndroidQ();
                }
            }
        }, CONNECT_TIMEOUT_MS);
        String password = wifi.getPassword();
        // A network counts as open when its auth is 0 or no password is given, so a secured
        // network with an empty password is tried as open.
        boolean open = wifi.getAuth() == 0 || TextUtils.isEmpty(password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only a WPA2 passphrase is set on this path, whatever getAuth reports.
            WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(wifi.getSsid());
            if (!open) {
                specifier.setWpa2Passphrase(password);
            }
            if (wifi.isHidden()) {
                specifier.setIsHiddenSsid(true);
            }
            // Dropping the INTERNET capability lets a network with no internet access still
            // satisfy the request.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier.build())
                    .build();
            // Any earlier callback and process binding are dropped before the new request is made.
            unregisterNetworkAboveAndroidQ();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    synchronized (TPWifiManager.this) {
                        if (pending != pendingConnect) {
                            return;
                        }
                        // Binding sends the process's traffic over this network until
                        // unregisterNetworkAboveAndroidQ releases it.
                        connectivityManager.bindProcessToNetwork(network);
                        completeConnect(pending, RESULT_OK);
                    }
                }

                @Override
                public void onUnavailable() {
                    // Not synchronized here, but completeConnect is, and it ignores a request that
                    // is no longer pending.
                    completeConnect(pending, RESULT_FAIL);
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
        } else {
            WifiConfiguration config = new WifiConfiguration();
            // WifiConfiguration expects the SSID and keys wrapped in double quotes.
            config.SSID = "\"" + wifi.getSsid() + "\"";
            config.hiddenSSID = wifi.isHidden();
            if (open) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (wifi.getAuth() == 1) {
                config.wepKeys[0] = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            } else {
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (supportFt) {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.FT_PSK);
                }
            }
            int networkId = wifiManager.addNetwork(config);
            // On success nothing is posted here; the network-state broadcast, the supplicant error
            // or the timer completes the request later.
            if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
                completeConnect(pending, RESULT_FAIL);
            }
        }
        return reqId;
    }

    private synchronized void completeConnect(PendingConnect pending, int result) {
        // A null or replaced request is ignored; this is how late callbacks, timers and broadcasts
        // are dropped.
        if (pending == null || pending != pendingConnect) {
            return;
        }
        // Cleared before posting, so the same request cannot be completed a second time.
        pendingConnect = null;
        post(new WifiEvent(MSG_CONNECT, pending.reqId, result, null));
    }

    private void cancelPendingConnect() {
        PendingConnect old = pendingConnect;
        if (old != null) {
            // The replaced request is answered RESULT_FAIL.
            completeConnect(old, RESULT_FAIL);
        }
    }

    /**
     * Lets go of the network a connect request on Android 10 or later bound the app to.
     */
    public void unregisterNetworkAboveAndroidQ() {
        // Without a callback there is nothing to release, and the process binding is left as it
        // is.
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                // already released
            }
            networkCallback = null;
            // Unbinding puts the process back on the system's default network.
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    /**
     * Saves a new password for the saved network of that name (Android 9 and earlier; later
     * versions keep saved networks from apps). True when it was saved.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public boolean updateWifiConfiguration(String ssid, String password) {
        // Android 10 and later always get false without touching the saved networks.
        if (wifiManager == null || TextUtils.isEmpty(ssid) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return false;
        }
        for (WifiConfiguration config : configs) {
            // Saved SSIDs carry quotes, so they are stripped before comparing.
            if (ssid.equals(removeDoubleQuotes(config.SSID))) {
                config.preSharedKey = "\"" + password + "\"";
                // Only the first saved network with that name is updated, and both the update and
                // the save must succeed.
                return wifiManager.updateNetwork(config) != -1 && wifiManager.saveConfiguration();
            }
        }
        return false;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                List<Integer> ids;
                synchronized (pendingScans) {
                    // The ids are copied under the lock, because finishScan removes entries;
                    // removing while iterating the key set would throw.
                    ids = new ArrayList<>(pendingScans.keySet());
                }
                for (Integer id : ids) {
                    // One broadcast answers every pending scan, each with its own matcher and
                    // comparator.
                    finishScan(id);
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean connected = info != null && info.isConnected();
                PendingConnect pending = pendingConnect;
                // Only before Android 10, where the network callback does not exist. The SSID
                // check keeps a connection to another network from completing the request.
                if (connected && pending != null && isConnectedWifi(pending.ssid)
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    completeConnect(pending, RESULT_OK);
                }
                if (connected != lastConnected) {
                    lastConnected = connected;
                    // State events carry request id 0 and param1 1 or 0.
                    post(new WifiEvent(MSG_STATE, 0, connected ? 1 : 0, null));
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // An authentication error fails whatever connect is pending, without checking its
                // SSID; with none pending, completeConnect ignores it.
                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                if (error == WifiManager.ERROR_AUTHENTICATING) {
                    completeConnect(pendingConnect, RESULT_AUTH_ERROR);
                }
            }
        }
    };

    private WifiInfo connectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public boolean isWifiConnected() {
        NetworkCapabilities capabilities = null;
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        }
        // The active network's Wi-Fi transport is tried first. Otherwise the supplicant must have
        // finished with a valid network id.
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true;
        }
        WifiInfo info = connectionInfo();
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED && info.getNetworkId() != -1;
    }

    /**
     * Whether the phone is on the Wi-Fi of that name now.
     */
    public boolean isConnectedWifi(String ssid) {
        return !TextUtils.isEmpty(ssid) && isWifiConnected() && ssid.equals(getCurrentSSID());
    }

    /**
     * The name of the connected Wi-Fi, or null.
     */
    public String getCurrentSSID() {
        WifiInfo info = connectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = removeDoubleQuotes(info.getSSID());
        // The placeholder SSID is reported as null, like an empty one.
        return TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid) ? null : ssid;
    }

    public String getBSSID() {
        WifiInfo info = connectionInfo();
        return info == null ? null : info.getBSSID();
    }

    public int getRssi() {
        WifiInfo info = connectionInfo();
        return info == null ? 0 : info.getRssi();
    }

    public int getLinkSpeed() {
        WifiInfo info = connectionInfo();
        return info == null ? 0 : info.getLinkSpeed();
    }

    public int getFrequency() {
        WifiInfo info = connectionInfo();
        return info == null ? 0 : info.getFrequency();
    }

    public boolean is2g(int frequency) {
        // Both bounds are exclusive: 2412 through 2484 count as 2.4 GHz.
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * The channel number of a frequency in MHz (0 when it is none).
     */
    public int getChannel(int frequency) {
        // 2484 does not follow the 5 MHz spacing of the other 2.4 GHz channels, so it is mapped
        // directly.
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency < 2484) {
            // For example 2437 gives (2437 - 2407) / 5 = 6; integer division rounds an off-grid
            // 2415 down to 1.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5170 && frequency <= 5895) {
            // For example 5180 gives 36 and 5745 gives 149.
            return (frequency - 5000) / 5;
        }
        if (frequency > 5950 && frequency <= 7115) {
            // For example 5955 gives 1; 5950 itself and the gap between 2484 and 5170 give 0.
            return (frequency - 5950) / 5;
        }
        return 0;
    }

    /**
     * The authentication of the connected network (as TPWifiScanResult.getAuth), from the last
     * scan; 0 when it is not among the scanned ones.
     */
    public int getAuth() {
        String ssid = getCurrentSSID();
        if (ssid == null || wifiManager == null) {
            return 0;
        }
        try {
            // The first scan result with the same SSID decides; results come from the last scan,
            // not a fresh one.
            for (ScanResult result : wifiManager.getScanResults()) {
                if (ssid.equals(result.SSID)) {
                    return TPWifiScanResult.authOf(result.capabilities == null ? "" : result.capabilities);
                }
            }
        } catch (SecurityException e) {
            return 0;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    private DhcpInfo dhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    private static String ipString(int ip) {
        // WifiInfo and DhcpInfo keep the first octet in the low byte, so 0x0101A8C0 prints as
        // 192.168.1.1.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public String getIPAddressString() {
        WifiInfo info = connectionInfo();
        // An address of 0 means none and gives "", as do the gateway and DNS getters below.
        return info == null || info.getIpAddress() == 0 ? "" : ipString(info.getIpAddress());
    }

    public String getGateWayString() {
        DhcpInfo dhcp = dhcpInfo();
        return dhcp == null || dhcp.gateway == 0 ? "" : ipString(dhcp.gateway);
    }

    public String getDns() {
        DhcpInfo dhcp = dhcpInfo();
        return dhcp == null || dhcp.dns1 == 0 ? "" : ipString(dhcp.dns1);
    }

    /**
     * The phone's Wi-Fi MAC address, as far as the system shows it.
     */
    public String getMacAddress() {
        try {
            // The address is read from the wlan0 interface first; getHardwareAddress may give
            // null, which falls through to WifiInfo.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02X prints a negative byte as its unsigned value, so -1 becomes FF; bytes
                    // are joined with colons.
                    builder.append(String.format(Locale.US, "%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // fall through to the system's answer
        }
        WifiInfo info = connectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public Context getApplicationContext() {
        return context;
    }

    public static String removeDoubleQuotes(String string) {
        if (string == null) {
            return null;
        }
        int length = string.length();
        // The length check keeps a lone quote from being cut; for example "\"Lab\"" becomes Lab.
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }

    /**
     * Chooses which scanned networks a scan reports.
     */
    public interface WifiMatcher {
        boolean match(TPWifiScanResult scanResult);
    }

    /**
     * Accepts the networks whose name starts with one of the given prefixes.
     */
    public static class DefaultWifiMatcher implements WifiMatcher {
        private final String[] prefixes;

        public DefaultWifiMatcher(String[] prefixes) {
            // The array is copied, so later changes to the caller's array do not change what
            // matches; null matches nothing.
            this.prefixes = prefixes == null ? new String[0] : prefixes.clone();
        }

        public DefaultWifiMatcher(String prefix, String... morePrefixes) {
            String[] all = new String[1 + morePrefixes.length];
            all[0] = prefix;
            // The first prefix is put ahead of the rest in one array.
            System.arraycopy(morePrefixes, 0, all, 1, morePrefixes.length);
            this.prefixes = all;
        }

        @Override
        public boolean match(TPWifiScanResult scanResult) {
            String ssid = scanResult == null ? null : scanResult.getSsid();
            if (ssid == null) {
                return false;
            }
            for (String prefix : prefixes) {
                // Prefixes match case-sensitively, and null entries are skipped.
                if (prefix != null && ssid.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * What a scan or connect request came to (see the class comment for the codes).
     */
    public static class WifiEvent {
        public final int msgID;
        public final int reqID;
        public final int param1;
        /**
         * The found networks for MSG_SCAN (empty on failure), and null for connect and state
         * events.
         */
        public final List<TPWifiScanResult> payload;

        public WifiEvent(int msgID, int reqID, int param1, List<TPWifiScanResult> payload) {
            this.msgID = msgID;
            this.reqID = reqID;
            this.param1 = param1;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return "WifiEvent{msgID=" + msgID + ", reqID=" + reqID + ", param1=" + param1 + ", payload=" + payload + '}';
        }
    }

    public interface WifiEventSubscriber {
        void onEventMainThread(WifiEvent event);
    }

    /**
     * Holds a scan's id, matcher, comparator and order until finishScan removes it from the map.
     */
    private static final class PendingScan {
        final int reqId;
        final WifiMatcher matcher;
        final Comparator<TPWifiScanResult> comparator;
        final boolean reverseOrder;

        PendingScan(int reqId, WifiMatcher matcher, Comparator<TPWifiScanResult> comparator, boolean reverseOrder) {
            this.reqId = reqId;
            this.matcher = matcher;
            this.comparator = comparator;
            this.reverseOrder = reverseOrder;
        }
    }

    private static final class PendingConnect {
        final int reqId;
        /**
         * Compared with the current SSID when a network-state broadcast arrives, so only a
         * connection to this network completes the request.
         */
        final String ssid;

        PendingConnect(int reqId, String ssid) {
            this.reqId = reqId;
            this.ssid = ssid;
        }
    }
}
