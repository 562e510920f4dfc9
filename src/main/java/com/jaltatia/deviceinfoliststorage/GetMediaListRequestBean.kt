package com.jaltatia.deviceinfoliststorage

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds the list query; MediaRequest carries it as its media field.
 */
data class GetMediaListRequestBean(
    @c_2("get_media_list")
    val getMediaList: GetMediaListBean
)
