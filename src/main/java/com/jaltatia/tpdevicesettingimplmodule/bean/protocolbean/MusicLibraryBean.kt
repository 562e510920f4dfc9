/*
 * Gson model of one library entry: a string music ID and name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicLibraryBean(
    @SerializedName("music_id") val musicId: String,
    val name: String
)
