/*
 * Gson model of a music sheet reply; MusicPlayer.transTo turns its list of keyed maps into
 * MusicSheetBean objects, reading ID and number from strings and decoding each name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.google.gson.annotations.SerializedName

data class MusicSheetData(
    @SerializedName("error_code") val errorCode: Int,
    @SerializedName("music_player") val musicPlayer: MusicPlayer
) {

    data class MusicPlayer(
        @SerializedName("music_sheet") val musicSheet: List<Map<String, MusicSheet>>?
    ) {

        /**
         * Returns an empty list when music_sheet is absent; each map adds at most one
         * MusicSheetBean, taken from its first key that starts with sheet_.
         */
        fun transTo(): ArrayList<MusicSheetBean> {
            return musicSheet?.let {
                arrayListOf<MusicSheetBean>().also { list ->
                    for (map in it) {
                        for ((key, sheet) in map) {
                            if (key.startsWith("sheet_")) {
                                try {
                                    // Only validates the numeric suffix; e.g. key sheet_2 with
                                    // sheet_id 5 and number 12 yields MusicSheetBean(5, 12,
                                    // decoded name).
                                    Integer.parseInt(key.substring("sheet_".length))
                                    list.add(
                                        MusicSheetBean(
                                            sheet.sheetId.toInt(),
                                            sheet.number.toInt(),
                                            sheet.name.decodeToUTF8()
                                        )
                                    )
                                    break
                                } catch (ex: NumberFormatException) {
                                    // Catches a bad suffix and also toInt failures on sheet_id or
                                    // number, printing the trace and skipping that map.
                                    ex.printStackTrace()
                                    break
                                }
                            }
                        }
                    }
                }
            } ?: arrayListOf()
        }
    }
}
