/*
 * Plain value holder for a microphone's audio settings; every field defaults to zero or false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class MicrophoneBean(
    val smaplingRate: Int = 0,
    val channels: Int = 0,
    val encodeType: Int = 0,
    val mute: Boolean = false,
    val volume: Int = 0,
    val inputDeviceType: Int = 0,
    val noiseCancelling: Boolean = false,
    val bitrate: Int = 0,
    val echoCancelling: Boolean = false
)
