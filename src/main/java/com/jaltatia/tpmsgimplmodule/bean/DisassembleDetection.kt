/*
 * Binds the JSON key stop_alarm to the stopAlarm property, a nullable string defaulting to null.
 */
package com.jaltatia.tpmsgimplmodule.bean

import com.google.gson.annotations.SerializedName

data class DisassembleDetection(
    @field:SerializedName("stop_alarm")
    val stopAlarm: String? = null
)
