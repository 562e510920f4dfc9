/*
 * Set request with the same two fields and JSON keys as DeviceRebootBean, passing "set" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceRebootSet(
    @SerializedName("timing_reboot")
    val timingReboot: RebootInfo? = null,
    @SerializedName("system_auto_reboot")
    val systemAutoReboot: Map<String, RebootBean>? = null
):Method("set")
