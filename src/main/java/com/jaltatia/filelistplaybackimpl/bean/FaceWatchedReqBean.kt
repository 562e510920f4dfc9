/*
 * Gson payload whose one optional field serializes under key get_concerned_abstract.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedReqBean(
    @SerializedName("get_concerned_abstract")
    val abstract: String? = ""
)
