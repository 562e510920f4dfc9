/*
 * Gson payload that carries only an optional device id.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudCommonParams(
    @SerializedName("deviceId")
    val deviceId: String? = null,
)
