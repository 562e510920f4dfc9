package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both sections default to null, so either one can be left out.
 */
data class DeviceRebootGet(
    @c_2("system_auto_reboot")
    val systemAutoReboot: CommonGetBean? = null,
    @c_2("timing_reboot")
    val timingReboot: CommonGetBean? = null
):Method("get")
