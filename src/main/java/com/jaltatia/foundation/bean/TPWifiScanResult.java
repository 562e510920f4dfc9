package com.jaltatia.foundation.bean;

/**
 * A scanned Wi-Fi network as the foundation layer's screens hold it (the same fields as
 * com.jaltatia.phone.network.TPWifiScanResult).
 */
public class TPWifiScanResult extends com.jaltatia.phone.network.TPWifiScanResult {
    private static final long serialVersionUID = 1L;

    public TPWifiScanResult(String ssid, String bssid, int rssi, int auth, int encryption) {
        super(ssid, bssid, rssi, auth, encryption);
    }

    /**
     * The same network in this class.
     */
    public static TPWifiScanResult of(com.jaltatia.phone.network.TPWifiScanResult result) {
        if (result instanceof TPWifiScanResult) {
            return (TPWifiScanResult) result;
        }
        TPWifiScanResult copy = new TPWifiScanResult(result.getSsid(), result.getBssid(), result.getRssi(),
                result.getAuth(), result.getEncryption());
        copy.setBand(result.getBand());
        copy.setPassword(result.getPassword());
        copy.setHidden(result.isHidden());
        return copy;
    }
}
