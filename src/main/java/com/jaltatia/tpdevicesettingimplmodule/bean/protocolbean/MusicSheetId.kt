package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * sheetId stays a String here, unlike MusicSheetBean, which holds it as an Int.
 */
data class MusicSheetId(
    @c_2("error_code") val errorCode: Int,
    @c_2("sheet_id") val sheetId: String
)
