/*
 * Result entry with error_code, ip, uuid and chn_id; both numbers default to -1, both strings to
 * empty.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmAddDevResult(
    @SerializedName("error_code") val errorCode: Int = -1,
    val ip: String = "",
    val uuid: String = "",
    @SerializedName("chn_id") val chnId: Int = -1
)
