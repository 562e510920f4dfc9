/*
 * Device version details read by Gson; absent keys keep the defaults, id -1 and empty strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChnDevVersionInfoBean(
    val id: Int = -1,
    val model: String = "",
    @SerializedName("hardware_version")
    val hardwareVersion: String = "",
    @SerializedName("firmware_version")
    val firmwareVersion: String = ""
)
