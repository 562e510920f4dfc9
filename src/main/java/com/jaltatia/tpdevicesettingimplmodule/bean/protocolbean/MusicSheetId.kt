/*
 * Gson model of a reply carrying an error code and a string sheet ID.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicSheetId(
    @SerializedName("error_code") val errorCode: Int,
    @SerializedName("sheet_id") val sheetId: String
)
