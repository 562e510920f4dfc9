/*
 * Holds one key's schedule switch value, which Gson reads and writes as "schedule_enabled".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleStatus(
    @SerializedName("schedule_enabled")
    val scheduleEnable: String? = null
)
