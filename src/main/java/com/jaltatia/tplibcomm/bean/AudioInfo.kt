/*
 * Gson-mapped audio description; the JSON key sampling_rate fills samplingRate, and every field
 * may be null.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class AudioInfo(
    val uuid: String? = null,
    val encode: String? = null,
    @SerializedName("sampling_rate")
    val samplingRate: Int? = null,
)
