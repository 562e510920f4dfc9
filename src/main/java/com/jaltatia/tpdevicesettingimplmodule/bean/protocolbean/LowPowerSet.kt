package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Requires a non-null LowPowerBean, unlike the nullable field in LowPowerResponseBean.
 */
data class LowPowerSet(
    @c_2("low_power") val lowPower: LowPowerBean
) : Method("set")
