/*
 * Request bean binding a clientId to one AudioInfo holding the text and its settings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqCloudVoiceWord2Voice(
    val clientId: String,
    val audioInfo: AudioInfo
) {
    /**
     * No field has a default or is nullable, so callers must supply all ten.
     */
    data class AudioInfo(
        val text: String,
        val usage: String,
        val format: String,
        val sampleRate: Int,
        val voiceType: String,
        val tone: String,
        val speechRate: Int,
        val bitWidth: Int,
        val channel: Int,
        val volume: Int
    )
}
