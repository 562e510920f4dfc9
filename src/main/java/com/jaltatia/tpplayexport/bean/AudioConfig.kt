/*
 * Gson-mapped volume settings for microphone and speaker; either may be null.
 */
package com.jaltatia.tpplayexport.bean

import com.google.gson.annotations.SerializedName

data class AudioConfig(
    @SerializedName("microphone")
    val microphone: AudioVolume? = null,
    @SerializedName("speaker")
    val speaker: AudioVolume? = null
)
