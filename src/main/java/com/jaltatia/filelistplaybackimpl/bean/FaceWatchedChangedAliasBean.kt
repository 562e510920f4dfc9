/*
 * Carries one alias change, naming the module, the face id and the new alias text.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedChangedAliasBean(
    @SerializedName("for")
    val module: String? = null,

    @SerializedName("concerned_id")
    val faceId: String? = null,

    @SerializedName("new_alias")
    val newComment: String? = null
)
