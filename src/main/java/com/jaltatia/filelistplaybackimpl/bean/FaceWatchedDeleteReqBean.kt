/*
 * Lists one delete request's fields: module, deletion type, face id and picture order, each an
 * optional string.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedDeleteReqBean(
    @SerializedName("for")
    val module: String? = null,

    @SerializedName("del_people")
    val delType: String? = null,

    @SerializedName("concerned_id")
    val faceId: String? = null,

    @SerializedName("pic_order")
    val picOrder: String? = null
)
