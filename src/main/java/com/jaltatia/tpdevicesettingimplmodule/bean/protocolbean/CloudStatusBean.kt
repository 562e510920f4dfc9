package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class CloudStatusBean(
    @c_2("keepalive_status")
    val keepAliveStatus: Int
) {
    /**
     * Only a status of exactly 1 counts as enabled; any other value gives false.
     */
    fun getEnable(): Boolean = keepAliveStatus == 1
}
