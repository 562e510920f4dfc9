package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Fields and keys mirror DeviceRebootBean; systemAutoReboot maps string keys to RebootBean.
 */
data class DeviceRebootSet(
    @c_2("timing_reboot")
    val timingReboot: RebootInfo? = null,
    @c_2("system_auto_reboot")
    val systemAutoReboot: Map<String, RebootBean>? = null
):Method("set")
