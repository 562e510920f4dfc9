package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * errorCode has no default and must always be supplied; lowPower defaults to null.
 */
data class LowPowerResponseBean(
    @c_2("error_code") val errorCode: Int,
    @c_2("low_power") val lowPower: LowPowerBean? = null
)
