/*
 * Stop request that passes "do" to Method, with a default StopFilmingMissionReqBean under
 * "timelapse".
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

internal data class DevStopFilmingMissionReq(
    @SerializedName("timelapse")
    val stopFilmingMissionReq: StopFilmingMissionReqBean = StopFilmingMissionReqBean(),
): Method("do")
