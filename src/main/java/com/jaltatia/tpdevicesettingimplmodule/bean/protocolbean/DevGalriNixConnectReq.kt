/*
 * Wraps a ConnectBean under JSON key "multi_ssid" and passes "do" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevGalriNixConnectReq(
    @SerializedName("multi_ssid")
    val connect: ConnectBean
):Method("do")
