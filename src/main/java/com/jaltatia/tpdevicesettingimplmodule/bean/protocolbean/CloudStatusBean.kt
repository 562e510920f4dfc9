/*
 * Reads the keepalive_status JSON field and exposes it as a boolean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudStatusBean(
    @SerializedName("keepalive_status")
    val keepAliveStatus: Int
) {
    /**
     * Only the value 1 means enabled; any other value, such as 0 or 2, gives false.
     */
    fun getEnable(): Boolean = keepAliveStatus == 1
}
