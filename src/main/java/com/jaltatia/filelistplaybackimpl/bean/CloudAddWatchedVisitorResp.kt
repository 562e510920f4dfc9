package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable with null defaults; check each before use.
 */
data class CloudAddWatchedVisitorResp(
    @c_2("addWatchedVisitorId")
    val addWatchedVisitorId: String? = null,
    @c_2("coverUrl")
    val coverUrl: String? = null
)
