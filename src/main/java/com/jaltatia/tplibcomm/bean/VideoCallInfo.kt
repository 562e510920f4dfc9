/*
 * Holds a video call's source, reason code and audio and video stream settings, each defaulted so
 * an instance can be built empty.
 */
package com.jaltatia.tplibcomm.bean

import java.io.Serializable

data class VideoCallInfo(
    var type: String = "",
    var srcUuid: String = "",
    var reasonCode: Int = 0,
    var videoEncode: String = "",
    var videoWidth: String = "",
    var videoHeight: String = "",
    var frameRate: String = "",
    var dataRate: String = "",
    val audioUuid: String = "",
    val audioEncode: String = "",
    val samplingRate: String = ""
) : Serializable
