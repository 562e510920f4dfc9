/*
 * Immutable record of a file's format, sample rate, bit width, channel, volume and duration.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VideoFileInfo(
    val format: String,
    val sampleRate: Int,
    val bitWidth: Int,
    val channel: Int,
    val volume: Int,
    val duration: Int
)
