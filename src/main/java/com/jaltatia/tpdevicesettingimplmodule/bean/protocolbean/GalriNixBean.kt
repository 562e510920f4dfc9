package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

import com.google.gson.annotations.SerializedName as c_2

data class GalriNixBean(
    @c_2("connect_status")
    val connectStatus: String? = null,
    @c_2("error_status")
    val errorStatus: String? = null,
    @c_2("rssi")
    val rssi: String? = null,
    @c_2("ssid")
    var ssid: String? = null,
    @c_2("password")
    var password: String? = null
){
    /**
     * Connected only when connectStatus is exactly "1"; null or anything else gives false.
     */
    fun isConnected(): Boolean{
        return TextUtils.equals(connectStatus,"1")
    }
}
