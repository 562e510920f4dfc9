/*
 * Gson model of a device's identity, network settings and ciphertext, with port held as a String.
 * Every field is nullable and defaults to null, so Gson leaves out unset fields when it writes
 * JSON.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmSetDeviceInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("port")
    val port: String? = null,
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("ip")
    val ip: String? = null,
    @SerializedName("netmask")
    val netmask: String? = null,
    @SerializedName("gateway")
    val gateway: String? = null,
    @SerializedName("ciphertext")
    val ciphertext: String? = null
)
