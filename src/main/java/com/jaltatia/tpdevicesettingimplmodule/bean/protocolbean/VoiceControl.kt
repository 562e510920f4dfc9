/*
 * Wraps one VoiceControlInfo as info; VoiceControlSet nests it under voice_control.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VoiceControl(
    val info: VoiceControlInfo
)
