package com.jaltatia.tplibcomm.bean

/**
 * Mutable result holding a channel ID, an error code and uuid and ip strings, defaulting to zero
 * and empty.
 */
data class NVRAddMultiCamerasResult(
    var channelID: Int = 0,
    var errorCode: Int = 0,
    var uuid: String = "",
    var ip: String = ""
)
