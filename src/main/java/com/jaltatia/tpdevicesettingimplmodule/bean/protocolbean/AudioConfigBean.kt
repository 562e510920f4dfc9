/*
 * Holds an optional MicrophoneConfig as its only field, defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AudioConfigBean(
    val microphone: MicrophoneConfig? = null
)
