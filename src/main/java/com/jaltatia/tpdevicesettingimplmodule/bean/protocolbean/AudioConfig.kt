/*
 * Groups optional microphone and speaker AudioVolume values, both defaulting to null, so either
 * side can stay unset.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioConfig(
    @SerializedName("microphone")
    val microphone: AudioVolume? = null,
    @SerializedName("speaker")
    val speaker: AudioVolume? = null
)
