package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * ipAddr carries c_2 with "ipaddr" and stays null when not supplied.
 */
data class WanStatusBean(
    @c_2("ipaddr")
    val ipAddr: String? = null
)
