/*
 * Holds the "get_ptz_status" string, defaulting to the text "null".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetDevicePtzStatusBean(
    @SerializedName("get_ptz_status")
    val getPtzStatus: String = "null"
)
