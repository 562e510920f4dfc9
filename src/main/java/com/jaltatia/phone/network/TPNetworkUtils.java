/*
 * Static helpers that read the phone's network state from ConnectivityManager, WifiManager and
 * java.net.NetworkInterface. The Context methods look services up on the application context; a
 * null context gives each method's empty answer (false, null, "", "none" or a pair of ""). The
 * connection checks all share one path that reads the active network's capabilities. Address
 * queries use link properties, the packed integer in WifiInfo, or the list of network interfaces.
 */
package com.jaltatia.phone.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

/**
 * The phone's network state: connection kinds, Wi-Fi, addresses and DNS servers.
 */
public class TPNetworkUtils {
    public static final String NETWORK_TYPE_NONE = "none";
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_CELLULAR = "cellular";
    public static final String NETWORK_TYPE_ETHERNET = "ethernet";
    public static final String NETWORK_TYPE_VPN = "vpn";
    public static final String NETWORK_TYPE_BLUETOOTH = "bluetooth";
    public static final String NETWORK_TYPE_OTHER = "other";
    /**
     * The placeholder the system reports when it does not reveal the SSID; it is treated like no
     * SSID.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private TPNetworkUtils() {
    }

    private static ConnectivityManager connectivity(Context context) {
        return context == null ? null
                : (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return null;
        }
        // No active network gives null capabilities, which the callers read as not connected.
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    private static WifiInfo wifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public static boolean hasNetworkConnection(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        // INTERNET means the network claims internet access; it does not say the access has been
        // validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean hasWiFiConnection(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Same answer as hasWiFiConnection.
     */
    public static boolean isWifiConnected(Context context) {
        return hasWiFiConnection(context);
    }

    public static boolean hasMobileConnection(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * The kind of the active network (one of the NETWORK_TYPE_* names).
     */
    public static String getNetworkTypeName(Context context) {
        NetworkCapabilities capabilities = activeCapabilities(context);
        return capabilities == null ? NETWORK_TYPE_NONE : getNetworkTypeName(capabilities);
    }

    public static String getNetworkTypeName(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return NETWORK_TYPE_NONE;
        }
        // A network with several transports gets the first match in this order: VPN before Wi-Fi,
        // Wi-Fi before cellular, then ethernet, then bluetooth.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return NETWORK_TYPE_VPN;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NETWORK_TYPE_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NETWORK_TYPE_CELLULAR;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NETWORK_TYPE_ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return NETWORK_TYPE_BLUETOOTH;
        }
        return NETWORK_TYPE_OTHER;
    }

    /**
     * The number of a network kind name: 0 none, 1 Wi-Fi, 2 cellular, 3 ethernet, 4 VPN,
     * 5 bluetooth, 7 any other.
     */
    public static int getNetworkTypeByName(String name) {
        // Checked first because a switch on a null String throws NullPointerException; null maps
        // to 0 like "none".
        if (name == null) {
            return 0;
        }
        switch (name) {
            case NETWORK_TYPE_WIFI:
                return 1;
            case NETWORK_TYPE_CELLULAR:
                return 2;
            case NETWORK_TYPE_ETHERNET:
                return 3;
            case NETWORK_TYPE_VPN:
                return 4;
            case NETWORK_TYPE_BLUETOOTH:
                return 5;
            case NETWORK_TYPE_NONE:
                return 0;
            default:
                // "other" and any unknown name give 7; 6 is never returned.
                return 7;
        }
    }

    /**
     * Binds the process to the network (null unbinds it).
     */
    public static boolean bindNetwork(ConnectivityManager connectivityManager, Network network) {
        // A null manager gives false without trying.
        return connectivityManager != null && connectivityManager.bindProcessToNetwork(network);
    }

    /**
     * The SSID of the connected Wi-Fi without quotes, or "" when there is none.
     */
    public static String getSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        // No Wi-Fi info, no SSID, or the placeholder all give "".
        if (info == null || info.getSSID() == null || UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // The length check keeps a lone quote from being cut to a negative range; for example
        // "\"Home\"" becomes Home.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * Whether the connected Wi-Fi is on the 5 GHz band.
     */
    public static boolean isWifi5G(Context context) {
        WifiInfo info = wifiInfo(context);
        int frequency = info == null ? 0 : info.getFrequency();
        // Both bounds are exclusive: 5180 gives true, 2437 gives false, and 5955 gives false. No
        // Wi-Fi info gives frequency 0 and so false.
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * The phone's IPv4 address on Wi-Fi, or null.
     */
    public static String getWifiIPAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        // An address of 0 means the phone has none on Wi-Fi.
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        // The first octet sits in the low byte, so 0x0101A8C0 prints as 192.168.1.1. The masks
        // keep a negative int from printing signs.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * The IPv4 address of the active network, or null.
     */
    public static String getIPAddress(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties == null) {
            return null;
        }
        // Link addresses are taken in list order; IPv6 ones are skipped and the first non-loopback
        // IPv4 wins.
        for (LinkAddress address : properties.getLinkAddresses()) {
            InetAddress inetAddress = address.getAddress();
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }

    /**
     * The IPv4 address of the named interface (for example "rndis0"), or null.
     */
    public static String getIPAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            if (networkInterface == null) {
                return null;
            }
            // Unlike the Context version, this one does not skip loopback addresses; the first
            // IPv4 on the interface wins.
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            // An interface lookup that fails gives null, as an unknown name does.
            return null;
        }
        return null;
    }

    /**
     * The first non-loopback address of the phone, IPv4 or IPv6 as asked, or "".
     */
    public static String getIPAddress(boolean useIPv4) {
        for (String address : getAllIPAddress()) {
            // IPv6 host strings always contain a colon and IPv4 ones never do, so the colon alone
            // tells the two apart.
            boolean isIPv4 = address.indexOf(':') < 0;
            if (isIPv4 == useIPv4) {
                return address;
            }
        }
        return "";
    }

    /**
     * Every non-loopback address of the phone's interfaces that are up.
     */
    public static List<String> getAllIPAddress() {
        List<String> result = new ArrayList<>();
        try {
            // getNetworkInterfaces can return null, and Collections.list(null) throws
            // NullPointerException; that is caught below.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) {
                    // Interfaces that are down are skipped, so their addresses never appear.
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address || address instanceof Inet6Address) {
                        result.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // On an error the addresses gathered so far are returned, possibly none.
            return result;
        }
        return result;
    }

    /**
     * The first two DNS servers of the active network ("" where there is none).
     */
    public static Pair<String, String> getDns(Context context) {
        String first = "";
        String second = "";
        ConnectivityManager cm = connectivity(context);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties != null) {
            List<InetAddress> servers = properties.getDnsServers();
            // Servers are taken in the order the link properties give; with none both stay "", and
            // with one only the second is "".
            if (servers.size() > 0) {
                first = servers.get(0).getHostAddress();
            }
            if (servers.size() > 1) {
                second = servers.get(1).getHostAddress();
            }
        }
        return new Pair<>(first, second);
    }

    public static void gotoWiFiSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or the system throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
