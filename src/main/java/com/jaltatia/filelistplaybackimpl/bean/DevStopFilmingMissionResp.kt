/*
 * Reply to a stop request, holding only a nullable error code.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

internal data class DevStopFilmingMissionResp(
    //错误码
    @SerializedName("error_code")
    val errorCode: Int? = null,
)
