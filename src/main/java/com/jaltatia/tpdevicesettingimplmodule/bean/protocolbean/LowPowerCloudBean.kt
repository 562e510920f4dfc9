/*
 * Wraps cloud connection and cloud status beans read from snake_case JSON keys, each null by
 * default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerCloudBean(
    @SerializedName("cloud_connection")
    val cloudConnection: CloudConnectionBean? = null,

    @SerializedName("cloud_status")
    val cloudStatus: CloudStatusBean? = null
)
