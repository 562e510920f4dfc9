/*
 * Request that puts a DevTimeLapseReqBean under "timelapse" and passes "do" to Method.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

internal data class DevTimeLapseReq(
    @SerializedName("timelapse")
    val timeLapseReqBean: DevTimeLapseReqBean
): Method("do")
