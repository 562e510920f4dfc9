/*
 * Gson-read reply whose video map keeps untyped values under each key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRVideoInfoResponseBean(
    @SerializedName(value = "error_code")
    val errorCode: Int,
    val video: Map<String, Any>
)
