package com.jaltatia.tprobotimplmodule.bean.protocolbean

/**
 * 语音包配置
 * */
data class AudioConfigBean(
    var speaker: SpeakerBean? = null
)
