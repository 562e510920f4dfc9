package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * musicId must be an integer string, or MusicLibraryData.transTo drops this entry.
 */
data class MusicLibraryBean(
    @c_2("music_id") val musicId: String,
    val name: String
)
