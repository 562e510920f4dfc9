package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 语音包配置
 * */
data class AudioConfigResBean(
    @SerializedName("audio_config")
    val audioConfig: AudioConfigBean? = null
)
