/*
 * Result entry with error_code, device_id and chn_id; both numbers default to -1, device_id to
 * empty.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmAddRemoteDevResult(
    @SerializedName("error_code") val errorCode: Int = -1,
    @SerializedName("device_id") val deviceId: String = "",
    @SerializedName("chn_id") val chnId: Int = -1
)
