/*
 * Holds one Wi-Fi network's identity, signal, security codes and a user-entered password as a
 * serializable value. The from factory reads a system ScanResult, turns its dBm level into a 0..4
 * level through WifiManager using SIGNAL_LEVELS, and derives the auth and encryption codes by
 * substring checks on the capabilities string through authOf and encryptionOf. rawRssi and
 * frequency are set only by from, so objects built directly with the constructor keep 0 there and
 * is24G reports false for them.
 */
package com.jaltatia.phone.network;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.io.Serializable;

/**
 * One Wi-Fi network as scanned (or as typed in by the user).
 * auth: 0 open, 1 WEP, 2 WPA-PSK, 3 WPA2/WPA3 personal, 4 WPA/WPA2 mixed.
 * encryption: 0 none, 1 WEP, 2 TKIP, 3 AES (or AES with TKIP).
 * rssi is the signal level 0..4; rawRssi the signal in dBm.
 */
public class TPWifiScanResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Five levels make calculateSignalLevel return 0..4, the range documented for rssi.
     */
    public static final int SIGNAL_LEVELS = 5;

    private String ssid;
    private String bssid;
    private int rssi;
    private int rawRssi;
    private int auth;
    private int encryption;
    private int frequency;
    private String band;
    private String password;
    private boolean hidden;

    public TPWifiScanResult(String ssid, String bssid, int rssi, int auth, int encryption) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.rssi = rssi;
        this.auth = auth;
        this.encryption = encryption;
    }

    /**
     * Built from a system scan result.
     */
    public static TPWifiScanResult from(ScanResult result) {
        // A null capabilities string is treated as empty so the contains checks cannot throw; such
        // a network ends up with auth 0 and encryption 0.
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        TPWifiScanResult wifi = new TPWifiScanResult(result.SSID, result.BSSID,
                WifiManager.calculateSignalLevel(result.level, SIGNAL_LEVELS),
                authOf(capabilities), encryptionOf(capabilities));
        wifi.rawRssi = result.level;
        wifi.frequency = result.frequency;
        return wifi;
    }

    /**
     * "WPA-" with the hyphen matches plain WPA only, since "WPA2-PSK" has a 2 after the A.
     * Example: "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" sets both flags and gives 4, "[RSN-PSK-CCMP]" gives
     * 3, a WPA3 "SAE" entry gives 3, and WEP is tested only when no WPA form matched.
     */
    static int authOf(String capabilities) {
        boolean wpa = capabilities.contains("WPA-");
        boolean wpa2 = capabilities.contains("WPA2") || capabilities.contains("RSN") || capabilities.contains("SAE");
        if (wpa && wpa2) {
            return 4;
        }
        if (wpa2) {
            return 3;
        }
        if (wpa) {
            return 2;
        }
        if (capabilities.contains("WEP")) {
            return 1;
        }
        return 0;
    }

    static int encryptionOf(String capabilities) {
        // The AES forms are tested before TKIP, so a mixed "TKIP+CCMP" cipher gives 3; SAE counts
        // as AES here.
        if (capabilities.contains("CCMP") || capabilities.contains("AES") || capabilities.contains("SAE")) {
            return 3;
        }
        if (capabilities.contains("TKIP")) {
            return 2;
        }
        if (capabilities.contains("WEP")) {
            return 1;
        }
        return 0;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRawRssi() {
        return rawRssi;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** For the smart-config Wi-Fi step: the network is on the 2.4 GHz band. */
    public boolean is24G() {
        // The half-open range 2400..2499 MHz covers the 2.4 GHz channels: 2437 gives true, 5180
        // gives false, and the default 0 gives false.
        return frequency >= 2400 && frequency < 2500;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        // The password, rawRssi, frequency and hidden fields are left out of this text.
        return "TPWifiScanResult{ssid='" + ssid + "', bssid='" + bssid + "', rssi=" + rssi + ", auth=" + auth
                + ", encryption=" + encryption + ", band='" + band + "'}";
    }
}
