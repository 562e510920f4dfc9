/*
 * Mutable set of audio and video stream parameters plus a blur flag; every field starts at zero or
 * false.
 */
package com.jaltatia.tplibcomm.bean

data class MediaInfoBean(
    var audioCodec: Int = 0,
    var sampleRate: Int = 0,
    var numbits: Int = 0,
    var channels: Int = 0,
    var audioBitRate: Int = 0,
    var videoCodec: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var needBlur: Boolean = false,
    var frameRate: Int = 0,
    var videoBitRate: Int = 0
)
