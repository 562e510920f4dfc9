package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Passes "set" to Method. audioConfig defaults to null when no values are given.
 */
data class AudioConfigSet(
    @c_2("audio_config")
    val audioConfig: AudioConfig? = null
) : Method("set")
