package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method; the cloud bean is required here, while LowPowerCloudResponseBean holds
 * it as nullable.
 */
data class LowPowerCloudConnectionSet(
    @c_2("lowpower_cloud") val lowPowerCloud: LowPowerCloudBean
):Method("set")
