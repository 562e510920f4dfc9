package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Microphone and speaker each default to null, so either can be set alone.
 */
data class AudioConfig(
    @c_2("microphone")
    val microphone: AudioVolume? = null,
    @c_2("speaker")
    val speaker: AudioVolume? = null
)
