package com.jaltatia.ipc.bean;

import com.jaltatia.foundation.bean.TPWifiScanResult;

/**
 * A Wi-Fi network that a CPE bridge scanned, as the CPE fast-setting list shows it; a scan result
 * with the CPE's own extra field.
 */
public class CPEWifiScanResult extends TPWifiScanResult {
    private static final long serialVersionUID = 1L;

    public String mExtra;

    public CPEWifiScanResult(String ssid, String bssid, int rssi, int auth, int encryption, String extra) {
        super(ssid, bssid, rssi, auth, encryption);
        mExtra = extra;
    }
}
