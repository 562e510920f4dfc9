/*
 * Holds reboot settings read from JSON keys timing_reboot and system_auto_reboot, both optional
 * and null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceRebootBean(
    @SerializedName("timing_reboot")
    val timingReboot: RebootInfo? = null,
    @SerializedName("system_auto_reboot")
    val systemAutoReboot: Map<String, RebootBean>? = null
)
