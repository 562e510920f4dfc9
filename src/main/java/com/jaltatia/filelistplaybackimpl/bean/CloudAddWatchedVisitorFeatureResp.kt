package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * Both fields default to null, so an empty response leaves each unset.
 */
data class CloudAddWatchedVisitorFeatureResp(
    @c_2("resultList")
    val resultList: ArrayList<ResultItem>? = null,
    @c_2("coverUrl")
    val coverUrl: String? = null
)
