/*
 * Gson model of a device's identity and version details, with snake_case JSON keys mapped onto
 * camelCase properties.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BasicInfoBean(
    val mac: String? = null,
    @SerializedName("device_alias")
    val deviceAlias: String? = null,
    @SerializedName("device_name")
    val deviceName: String? = null,
    @SerializedName("device_info")
    val deviceInfo: String? = null,
    @SerializedName("sw_version")
    val swVersion: String? = null,
    @SerializedName("hw_version")
    val hwVersion: String? = null,
    @SerializedName("device_model")
    val deviceModel: String? = null,
    @SerializedName("device_type")
    val deviceType: String? = null,
    val features: Int? = null,
    val barcode: String? = null,
    @SerializedName("manufacturer_name")
    val manufacturerName: String? = null,
    @SerializedName("mobile_access")
    val mobileAccess: Int? = null,
    @SerializedName("mcu_sw_version")
    val mcuSwVersion: String? = null
)
