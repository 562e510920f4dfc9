/*
 * Wraps a GetFilmingMissionReqBean under the "timelapse" key as a Method("get") request.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevGetFilmingMissionReq(
    @SerializedName("timelapse")
    val getFilmingMissionReq: GetFilmingMissionReqBean
):Method("get"){
}
