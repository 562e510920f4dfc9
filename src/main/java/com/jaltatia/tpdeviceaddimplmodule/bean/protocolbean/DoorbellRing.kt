package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * checkConnectStatus is text and stays null unless a value is supplied.
 */
data class DoorbellRing(
    @c_2("check_connect_status")
    val checkConnectStatus: String? = null
)
