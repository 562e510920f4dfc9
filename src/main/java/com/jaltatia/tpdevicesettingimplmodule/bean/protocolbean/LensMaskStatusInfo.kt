/*
 * Per-sensor lens mask state: enabled keeps its field name, while scheduleEnable maps to
 * "schedule_enabled".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskStatusInfo(
    val enabled: String? = null,
    @SerializedName("schedule_enabled")
    val scheduleEnable: String? = null
)
