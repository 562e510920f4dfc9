/*
 * Holds two nullable low-power status fields, status and power_protection.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowpowerStatusBean (
    val status: Int? = null,
    @SerializedName("power_protection") val powerProtection: Int? = null
)  {
    /**
     * True only when power_protection is 1; null or any other value, such as 0, gives false.
     */
    fun isLowPowerProetctionWorking(): Boolean {
        return powerProtection?.run { this == 1 }?:false
    }
}
