package com.jaltatia.tpdeviceaddimplmodule

/**
 * Told by the device-add library's Wi-Fi strength check (getCheckWifiStrengthTask) of each step:
 * the result code, the probes counted so far and the measured speed.
 */
interface WifiCheckCallback {
    fun onWifiCheck(result: Int, count: Int, speed: Int)
}
