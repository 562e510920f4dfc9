package com.jaltatia.rnsdk.bean;

/**
 * The phone's current Wi-Fi as a plug-in page gets it (as JSON): network name and BSSID, signal
 * (dBm), the phone's address, the channel, link speed (Mbps), gateway, DNS, band ("2.4G"/"5G")
 * and the phone's MAC.
 */
public class WifiData {
    public final String ssid;
    public final String bssid;
    public final int rssi;
    public final String ip;
    public final int channel;
    public final int linkSpeed;
    public final String gateway;
    public final String dns;
    public final String band;
    public final String mac;

    public WifiData(String ssid, String bssid, int rssi, String ip, int channel, int linkSpeed, String gateway,
            String dns, String band, String mac) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.rssi = rssi;
        this.ip = ip;
        this.channel = channel;
        this.linkSpeed = linkSpeed;
        this.gateway = gateway;
        this.dns = dns;
        this.band = band;
        this.mac = mac;
    }
}
