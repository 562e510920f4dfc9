/*
 * Wraps the query so that Gson nests it under a get_media_list key.
 */
package com.jaltatia.deviceinfoliststorage

import com.google.gson.annotations.SerializedName

data class GetMediaListRequestBean(
    @SerializedName("get_media_list")
    val getMediaList: GetMediaListBean
)
