package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field, even port and the status flags, is a String defaulting to empty, so callers must
 * parse numeric values, and an empty value cannot be told apart from a missing one.
 */
data class AddedList(
    val id: String = "",
    val online: String = "",
    @c_2("auth_result")
    val authResult: String = "",
    @c_2("conn_status")
    val connStatus: String = "",
    val name: String = "",
    val alias: String = "",
    val username: String = "",
    val ciphertext: String = "",
    @c_2("passwd_strength")
    val passwdStrength: String = "",
    @c_2("rtsp_prot")
    val rtspProt: String = "",
    @c_2("add_by_url")
    val addByUrl: String = "",
    val manufacturers: String = "",
    val capability: String = "",
    val port: String = "",
    val vender: String = "",
    val uuid: String = "",
    val mac: String = "",
    @c_2("connect_prot")
    val connectProt: String = "",
    val ifidx: String = "",
    @c_2("device_status")
    val deviceStatus: String = ""
)
