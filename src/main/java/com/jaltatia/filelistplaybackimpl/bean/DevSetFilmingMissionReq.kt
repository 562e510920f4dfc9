/*
 * Request that puts a filming mission under "timelapse" and passes "set" to Method.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

internal data class DevSetFilmingMissionReq(
    @SerializedName("timelapse")
    val setFilmingMissionReq: FilmingMissionBean
): Method("set")
