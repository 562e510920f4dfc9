/*
 * Holds one FaceWatchedChangedAliasBean, which Gson serializes under the JSON key change_alias.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class FaceWatchedSetCommentReqBean(
    @SerializedName("change_alias")
    val changeAliasBean: FaceWatchedChangedAliasBean
)
