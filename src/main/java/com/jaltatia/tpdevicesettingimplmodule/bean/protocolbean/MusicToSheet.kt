/*
 * Gson payload pairing several numeric music ids with one string sheet id.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicToSheet(
    @SerializedName("music_id")
    val musicIdList: List<Int>,
    @SerializedName("sheet_id")
    val sheetId: String
)
