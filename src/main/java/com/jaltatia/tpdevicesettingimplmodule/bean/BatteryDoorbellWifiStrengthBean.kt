/*
 * Mutable holder of Wi-Fi link readings; each field defaults to empty or zero.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class BatteryDoorbellWifiStrengthBean(
    var wifiSsid : String = "",
    var wifiStrengthLevel : Int = 0,
    var downStreamStrengthLevel : Int = 0,
    var rssiPercent: Int = 0,
    var packageLossRate: Int = 0,
    var latency: Int = 0
)
