/*
 * Describes one entry of an added-device list; SerializedName maps the snake_case JSON keys onto
 * camelCase properties.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every property is a non-null String that defaults to empty, so values such as port and online
 * are held as text rather than numbers or booleans.
 */
data class AddedList(
    val id: String = "",
    val online: String = "",
    @SerializedName("auth_result")
    val authResult: String = "",
    @SerializedName("conn_status")
    val connStatus: String = "",
    val name: String = "",
    val alias: String = "",
    val username: String = "",
    val ciphertext: String = "",
    @SerializedName("passwd_strength")
    val passwdStrength: String = "",
    @SerializedName("rtsp_prot")
    val rtspProt: String = "",
    @SerializedName("add_by_url")
    val addByUrl: String = "",
    val manufacturers: String = "",
    val capability: String = "",
    val port: String = "",
    val vender: String = "",
    val uuid: String = "",
    val mac: String = "",
    @SerializedName("connect_prot")
    val connectProt: String = "",
    val ifidx: String = "",
    @SerializedName("device_status")
    val deviceStatus: String = ""
)
