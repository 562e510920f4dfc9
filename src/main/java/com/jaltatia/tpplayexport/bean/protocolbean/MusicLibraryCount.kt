/*
 * Gson model of the library count, read from the JSON key music.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicLibraryCount(
    @SerializedName("music")
    val music: Int
)
