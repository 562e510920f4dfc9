package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "do" to Method, and wlan stays null unless it is supplied.
 */
data class ApStatusSet(
    @c_2(value = "wlan")
    val wlan: WlanSet? = null
) : Method("do")
