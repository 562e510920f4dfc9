/*
 * Per-item result holding an optional face picture URL and an optional error code.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class ResultItem(
    @SerializedName("facePicUrl")
    val facePicUrl: String? = null,
    @SerializedName("errorCode")
    val errorCode: Int? = null
)
