/*
 * Response to adding face pictures, with a per-item result list and a cover URL.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Both fields are nullable and default to null, so callers must check each before use.
 */
data class CloudAddWatchedVisitorFeatureResp(
    @SerializedName("resultList")
    val resultList: ArrayList<ResultItem>? = null,
    @SerializedName("coverUrl")
    val coverUrl: String? = null
)
