package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * errorCode has no default and must always be supplied; lowPower defaults to null.
 */
data class LowPowerResponseBean(
    @c_2("error_code") val errorCode: Int,
    @c_2("low_power") val lowPower: LowPowerBean? = null
)
