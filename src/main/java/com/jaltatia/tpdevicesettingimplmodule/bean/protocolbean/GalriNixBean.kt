/*
 * Holds Gson-mapped connection fields (status, error, rssi, ssid, password) and derives a
 * connected flag from the status string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

data class GalriNixBean(
    @SerializedName("connect_status")
    val connectStatus: String? = null,
    @SerializedName("error_status")
    val errorStatus: String? = null,
    @SerializedName("rssi")
    val rssi: String? = null,
    @SerializedName("ssid")
    var ssid: String? = null,
    @SerializedName("password")
    var password: String? = null
){
    fun isConnected(): Boolean{
        // TextUtils.equals accepts null, so a missing connect_status gives false; only exactly "1"
        // counts as connected.
        return TextUtils.equals(connectStatus,"1")
    }
}
