/*
 * Wraps a CommonGetBean under the low_power key and passes get to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerGet(
    @SerializedName("low_power") val lowPower: CommonGetBean
) : Method("get")
