/*
 * Microphone settings, all nullable and defaulting to null. Annotated properties map to snake_case
 * JSON keys, and the rest use their own names.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MicrophoneConfig(
    @field:SerializedName("sampling_rate")
    val smaplingRate: Int? = null,

    val channels: Int? = null,

    @field:SerializedName("encode_type")
    val encodeType: String? = null,

    val mute: String? = null,

    val volume: Int? = null,

    @field:SerializedName("input_device_type")
    val inputDeviceType: String? = null,

    @field:SerializedName("noise_cancelling")
    val noiseCancelling: String? = null,

    val bitrate: Int? = null,

    @field:SerializedName("echo_cancelling")
    val echoCancelling: String? = null
)
