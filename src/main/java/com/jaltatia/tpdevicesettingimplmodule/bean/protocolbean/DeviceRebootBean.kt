package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same fields and annotation keys as DeviceRebootSet, but without the Method base.
 */
data class DeviceRebootBean(
    @c_2("timing_reboot")
    val timingReboot: RebootInfo? = null,
    @c_2("system_auto_reboot")
    val systemAutoReboot: Map<String, RebootBean>? = null
)
