/*
 * Gives start and end indexes for a face request. Both default to null, and Gson leaves null
 * fields out of its JSON by default.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class GetFaceReqBean(
    @SerializedName("start_index") val startIndex: Int? = null,
    @SerializedName("end_index") val endIndex: Int? = null
)
