package com.jaltatia.filelistplaybackimpl.bean

/**
 *@des facealbum request
 */

data class DevFaceCaptureReq(
    val method: String? = null,
    val facealbum: DevFaceCaptureReqBean? = null
)
