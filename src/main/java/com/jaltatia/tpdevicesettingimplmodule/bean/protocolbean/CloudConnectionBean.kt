/*
 * Parses keepalive_switch; getEnable returns true only when its value is exactly "off".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudConnectionBean(
    @SerializedName("keepalive_switch")
    val keepAliveSwitch: String
) {
    fun getEnable() = keepAliveSwitch == "off"

}
