/*
 * Pairs a fileId string with a text string, both optional at construction.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VoiceFile(
    val fileId: String = "",
    val text: String = ""
)
