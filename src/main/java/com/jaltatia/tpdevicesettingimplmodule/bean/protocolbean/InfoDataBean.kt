package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * ".type" starts with a dot and is no legal Kotlin name, so JsonName maps it. Switch-like flags
 * are String?, while counts and modes are Int?.
 */
data class InfoDataBean(
    @JsonName("data_switch") val dataSwitch: String? = null,
    @JsonName("nat_switch") val natSwitch: String? = null,
    val debuger: String? = null,
    @JsonName("con_reboot") val conReboot: String? = null,
    @JsonName("apn_enable") val apnEnable: String? = null,
    @JsonName("iccid_uploaded") val iccidUploaded: Int? = null,
    @JsonName("mobile_net_mode") val mobileNetMode: Int? = null,
    @JsonName("data_roaming") val dataRoaming: String? = null,
    val mtu: Int? = null,
    @JsonName("internet_wired_enable") val internetWiredEnable: String? = null,
    val iccid: String? = null,
    @JsonName("name") val name: String? = null,
    @JsonName(".type") val type: String? = null,
    @JsonName("iccid_owner") val iccidOwner: Int? = null,
    @JsonName("usb_speed") val usbSpeed: Int? = null
)
