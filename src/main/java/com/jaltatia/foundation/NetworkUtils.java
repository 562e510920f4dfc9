package com.jaltatia.foundation;

import android.content.Context;

import com.jaltatia.phone.network.TPNetworkUtils;

/**
 * The phone's address as the device setup needs it.
 */
public class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Signed in, the phone's address on its active network ("" when there is none).
     */
    public static String getIpAddressWhenLoggedIn(Context context) {
        String address = TPNetworkUtils.getIPAddress(context);
        return address == null ? "" : address;
    }

    /**
     * Signed out (setting up a device on its own Wi-Fi), the phone's address on Wi-Fi ("" when
     * there is none).
     */
    public static String getIpAddressWhenLoggedOut(Context context) {
        String address = TPNetworkUtils.getWifiIPAddress(context);
        return address == null ? "" : address;
    }
}
