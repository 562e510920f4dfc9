/*
 * Gson maps the JSON key "wakeup_status" onto a nullable UnbindDeviceWakeupStatusBean, which
 * defaults to null when not supplied.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UnbindDeviceWakeupStatusLowPower(
    @SerializedName("wakeup_status")
    val wakeupStatus: UnbindDeviceWakeupStatusBean? = null
)
