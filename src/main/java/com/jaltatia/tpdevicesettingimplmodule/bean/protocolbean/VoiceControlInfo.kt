/*
 * Holds the voice control enabled value as a nullable string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VoiceControlInfo(
    val enabled: String?
)
