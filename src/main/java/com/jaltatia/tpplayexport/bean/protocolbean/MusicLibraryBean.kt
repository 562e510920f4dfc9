/*
 * Gson model of one library entry, mapping JSON music_id to musicId beside name.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicLibraryBean(
    @SerializedName("music_id")
    val musicId: String,
    val name: String
)
