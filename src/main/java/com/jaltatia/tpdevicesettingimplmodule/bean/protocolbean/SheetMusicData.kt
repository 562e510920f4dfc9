/*
 * Gson-mapped payload carrying an error code and a list of music IDs.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SheetMusicData(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("music_id")
    val musicIdList: List<Int>
)
