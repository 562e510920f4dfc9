package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Carries one face id together with the new comment for it.
 */
data class FaceWatchedChangedAliasBean(
    @c_2("for")
    val module: String? = null,

    @c_2("concerned_id")
    val faceId: String? = null,

    @c_2("new_alias")
    val newComment: String? = null
)
