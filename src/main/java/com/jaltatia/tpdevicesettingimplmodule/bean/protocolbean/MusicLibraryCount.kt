package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Held as MusicLibraryData.count; transTo builds its list from musicLibrary, not from this value.
 */
data class MusicLibraryCount(
    @c_2("music") val music: Int
)
