package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * sheetId and number must be integer strings, or MusicSheetData.transTo drops this sheet.
 */
data class MusicSheet(
    @c_2("sheet_id") val sheetId: String,
    val name: String,
    val number: String
)
