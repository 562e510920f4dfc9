package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 设置语音包配置请求
 * */
data class AudioConfigSet(
    @SerializedName("audio_config")
    val audioConfig: AudioConfigBean
): Method("set")
