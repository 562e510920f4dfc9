package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 获取语音包配置
 * */
data class AudioConfigGet(
    @SerializedName("audio_config")
    val audioConfig: CommonGetBean
): Method("get")
