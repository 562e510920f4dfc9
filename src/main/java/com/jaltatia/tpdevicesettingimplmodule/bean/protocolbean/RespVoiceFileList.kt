/*
 * Wraps a list of VoiceFile entries that defaults to an empty list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RespVoiceFileList(
    val voiceFileList: List<VoiceFile> = ArrayList()
)
