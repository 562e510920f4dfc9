package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The JSON key music_id holds the whole list, not one id.
 */
data class MusicToSheet(
    @JsonKey("music_id")
    val musicIdList: List<Int>,
    @JsonKey("sheet_id")
    val sheetId: String
)
