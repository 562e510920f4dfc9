/*
 * Describes one entry of a device probe listing, with Gson mapping snake_case keys like new_device
 * and tp_activate_status onto camelCase properties.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Flags and codes are Ints defaulting to 0; text fields, including port, default to empty strings.
 */
data class ProbeList(
    @SerializedName("new_device")
    val newDevice: Int = 0,
    val port: String = "",
    val vender: Int = 0,
    val ip: String = "",
    val uuid: String = "",
    val name: String = "",
    @SerializedName("connect_prot")
    val connectProt: String = "",
    @SerializedName("factory_default")
    val factoryDefault: Int = 0,
    val mac: String = "",
    val status: Int = 0,
    val ifidx: Int = 0,
    @SerializedName("tp_activate_status")
    val tpActivateStatus: Int = 0
)
