/*
 * Parses a "lens_mask" map of per-sensor status and reports whether a sensor's schedule is on.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleSwitchStatus(
    @SerializedName("lens_mask")
    val lensMaskScheduleSwitchStatus: Map<String, LensMaskStatusInfo>? = null
) {
    /**
     * Only an explicit "off" counts as disabled, so a null map, a missing sensor or a null value
     * all return true.
     */
    fun isLensMaskScheduleSwitchStatusEnable(sensorName: String): Boolean {
        return (lensMaskScheduleSwitchStatus?.get(sensorName)?.scheduleEnable != "off")
    }
}
