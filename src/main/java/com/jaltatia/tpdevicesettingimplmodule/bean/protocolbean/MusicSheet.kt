/*
 * Gson model of one music sheet; ID, name and number arrive as strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicSheet(
    @SerializedName("sheet_id") val sheetId: String,
    val name: String,
    val number: String
)
