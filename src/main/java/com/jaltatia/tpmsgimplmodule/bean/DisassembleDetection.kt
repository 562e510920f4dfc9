package com.jaltatia.tpmsgimplmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * stopAlarm is kept as a nullable String, not a Boolean.
 */
data class DisassembleDetection(
    @field:c_2("stop_alarm")
    val stopAlarm: String? = null
)
