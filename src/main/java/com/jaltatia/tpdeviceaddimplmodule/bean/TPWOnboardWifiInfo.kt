/*
 * Passes the five scan fields to TPWifiScanResult and adds a mutable deviceName.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import com.jaltatia.phone.network.TPWifiScanResult

class TPWOnboardWifiInfo(ssid: String, bssid: String, signalLevel: Int, encryption: Int, channel: Int, var deviceName: String):TPWifiScanResult(ssid,bssid,signalLevel,encryption,channel){
}
