/*
 * Holds one device's set-IP outcome: its uuid, its ip and error_code read into errorCode, each
 * with a default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmDevListSetIpListBean(
    @SerializedName("error_code")
    val errorCode:Int=0,
    val ip:String="",
    val uuid:String=""
)
