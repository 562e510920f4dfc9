/*
 * Gson model holding one integer count, read from JSON field music.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicLibraryCount(
    @SerializedName("music") val music: Int
)
