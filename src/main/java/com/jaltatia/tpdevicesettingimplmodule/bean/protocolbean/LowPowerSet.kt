/*
 * Wraps a LowPowerBean under the low_power key and passes set to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerSet(
    @SerializedName("low_power") val lowPower: LowPowerBean
) : Method("set")
