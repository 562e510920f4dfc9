/*
 * Passes "set" to Method and carries a VoiceControl object under the voice_control key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VoiceControlSet(
    @SerializedName("voice_control")
    val voiceControl: VoiceControl
) : Method("set")
