package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * ".type" starts with a dot and is no legal Kotlin name, so SerializedName maps it. Switch-like flags
 * are String?, while counts and modes are Int?.
 */
data class InfoDataBean(
    @SerializedName("data_switch") val dataSwitch: String? = null,
    @SerializedName("nat_switch") val natSwitch: String? = null,
    val debuger: String? = null,
    @SerializedName("con_reboot") val conReboot: String? = null,
    @SerializedName("apn_enable") val apnEnable: String? = null,
    @SerializedName("iccid_uploaded") val iccidUploaded: Int? = null,
    @SerializedName("mobile_net_mode") val mobileNetMode: Int? = null,
    @SerializedName("data_roaming") val dataRoaming: String? = null,
    val mtu: Int? = null,
    @SerializedName("internet_wired_enable") val internetWiredEnable: String? = null,
    val iccid: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName(".type") val type: String? = null,
    @SerializedName("iccid_owner") val iccidOwner: Int? = null,
    @SerializedName("usb_speed") val usbSpeed: Int? = null
)
