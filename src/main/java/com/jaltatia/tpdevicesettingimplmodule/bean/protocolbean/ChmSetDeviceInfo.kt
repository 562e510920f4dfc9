package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field, port included, is a nullable string defaulting to null, so partial instances are
 * allowed.
 */
data class ChmSetDeviceInfo(
    @c_2("id")
    val id: String? = null,
    @c_2("name")
    val name: String? = null,
    @c_2("port")
    val port: String? = null,
    @c_2("uuid")
    val uuid: String? = null,
    @c_2("ip")
    val ip: String? = null,
    @c_2("netmask")
    val netmask: String? = null,
    @c_2("gateway")
    val gateway: String? = null,
    @c_2("ciphertext")
    val ciphertext: String? = null
)
