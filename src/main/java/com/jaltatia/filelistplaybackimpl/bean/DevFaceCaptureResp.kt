/*
 * Gson-mapped response holding an error code, a count, an optional face album and optional date
 * strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DevFaceCaptureResp(
    @SerializedName("error_code")
    val errorCode: Int,
    val facealbum: DevFaceCaptureBean? = null,
    val count: Int,
    @SerializedName("date_list")
    val dateList: ArrayList<String>? = null
)
