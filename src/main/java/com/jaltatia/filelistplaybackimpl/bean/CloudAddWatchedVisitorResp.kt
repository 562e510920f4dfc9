/*
 * Response to creating a watched visitor, with the new visitor's id and a cover URL.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

/**
 * Both values are nullable and default to null.
 */
data class CloudAddWatchedVisitorResp(
    @SerializedName("addWatchedVisitorId")
    val addWatchedVisitorId: String? = null,
    @SerializedName("coverUrl")
    val coverUrl: String? = null
)
