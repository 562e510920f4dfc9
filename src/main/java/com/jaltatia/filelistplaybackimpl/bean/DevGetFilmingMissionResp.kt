/*
 * Response with an error code and a filming mission; either is null when absent.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevGetFilmingMissionResp(
    @SerializedName("error_code")
    val errorCode:Int? = null,
    @SerializedName("timelapse")
    val filmingMissionBean: FilmingMissionBean? = null
) {
}
