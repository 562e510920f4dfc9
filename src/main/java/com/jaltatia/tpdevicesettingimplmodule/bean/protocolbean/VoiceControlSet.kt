package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * voiceControl is required and nests VoiceControl, then VoiceControlInfo.
 */
data class VoiceControlSet(
    @c_2("voice_control")
    val voiceControl: VoiceControl
) : Method("set")
