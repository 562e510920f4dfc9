package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * audioConfig is non-null with no default, unlike the nullable audioConfig in AudioConfigGet and
 * AudioConfigSet.
 */
data class AudioConfigInfo(
    @c_2("audio_config")
    val audioConfig: AudioConfigBean
)
