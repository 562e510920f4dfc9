package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * ipAddr carries SerializedName with "ipaddr" and stays null when not supplied.
 */
data class WanStatusBean(
    @SerializedName("ipaddr")
    val ipAddr: String? = null
)
