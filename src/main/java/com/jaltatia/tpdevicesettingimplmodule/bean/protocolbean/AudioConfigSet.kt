package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method. audioConfig defaults to null when no values are given.
 */
data class AudioConfigSet(
    @c_2("audio_config")
    val audioConfig: AudioConfig? = null
) : Method("set")
