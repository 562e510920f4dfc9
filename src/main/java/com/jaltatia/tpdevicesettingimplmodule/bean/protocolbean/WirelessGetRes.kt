/*
 * Response wrapper that maps the JSON "wireless" object onto wirelessRes, which is null if the
 * object is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WirelessGetRes(
    @SerializedName("wireless")
    val wirelessRes: WirelessRes? = null
)
