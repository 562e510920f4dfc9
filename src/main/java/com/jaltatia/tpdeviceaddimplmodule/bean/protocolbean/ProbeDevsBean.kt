/*
 * Holds one probed device's connection details, where Gson maps snake_case JSON keys such as
 * connect_prot onto camelCase properties; every property defaults to an empty string.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ProbeDevsBean(
    val ciphertext: String = "",
    @SerializedName("connect_prot")
    val connectProt: String = "",
    val ip: String = "",
    @SerializedName("passwd_strength")
    val passwdStrength: String = "",
    val port: String = "",
    val username: String = "",
    val uuid: String = "",
    @SerializedName("rtsp_prot")
    val rtspProt: String = ""
)
