/*
 * Holds an error_code and a low_power block, which stays null when the reply omits it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerResponseBean(
    @SerializedName("error_code") val errorCode: Int,
    @SerializedName("low_power") val lowPower: LowPowerBean? = null
)
