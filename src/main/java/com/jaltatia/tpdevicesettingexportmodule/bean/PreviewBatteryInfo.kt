/*
 * Battery snapshot for one device preview, with a check for low energy.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

class PreviewBatteryInfo(
    val devId: String = "",
    //isConnected表示设备是否连接
    val isConnected: Boolean = false,
    val status: Int = 0,
    val percent: Int = 0,
    val lowPercentThreshold: Int = 10,
    val isSolarBattery: Boolean = false,
    val isDataValid: Boolean = false
) {
    /**
     * The check is inclusive, so 10 percent counts as low at the default threshold.
     */
    fun isLowEnergy(): Boolean {
        return percent <= lowPercentThreshold
    }
}
