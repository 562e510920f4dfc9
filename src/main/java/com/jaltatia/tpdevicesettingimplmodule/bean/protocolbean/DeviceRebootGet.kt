/*
 * Get request naming the reboot sections to read; it passes "get" to Method, and either section
 * may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceRebootGet(
    @SerializedName("system_auto_reboot")
    val systemAutoReboot: CommonGetBean? = null,
    @SerializedName("timing_reboot")
    val timingReboot: CommonGetBean? = null
):Method("get")
