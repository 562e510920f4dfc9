package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Pairs with LowPowerSet under the same "low_power" label, and passes "get" to Method.
 */
data class LowPowerGet(
    @c_2("low_power") val lowPower: CommonGetBean
) : Method("get")
