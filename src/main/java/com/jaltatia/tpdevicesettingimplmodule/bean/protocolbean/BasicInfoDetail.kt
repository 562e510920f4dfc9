/*
 * Gson model of device identity details; the five string fields default to empty strings and the
 * two others default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BasicInfoDetail(
    @SerializedName("device_model")
    val deviceModel: String = "",
    @SerializedName("device_alias")
    val deviceAlias: String = "",
    @SerializedName("sw_version")
    val softwareVersion: String = "",
    @SerializedName("hw_version")
    val hardwareVersion: String = "",
    @SerializedName("manufacturer_name")
    val manufacturerName: String = "",
    @SerializedName("md_reg_num")
    val mdRegNum: Int? = null,
    val barcode: String? = null
)
