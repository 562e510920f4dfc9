/*
 * Gson payload pairing an optional device id with a non-nullable enabled flag.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudChangeOfflineButton(
    @SerializedName("deviceId")
    val deviceId: String? = null,
    @SerializedName("enabled")
    val enabled: Boolean
)
