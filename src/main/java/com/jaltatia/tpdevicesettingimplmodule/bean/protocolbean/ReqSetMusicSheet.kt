/*
 * Gson request body that nests a music sheet's name and id as music_player.set_music_sheet, with a
 * plain method field defaulting to "do".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetMusicSheet(val method: String = "do",
                            @SerializedName("music_player")
                            val musicPlayer: MusicPlayer) {
    data class MusicPlayer(
            @SerializedName(value = "set_music_sheet")
            val setMusicSheet: SetMusicSheet) {
        /**
         * name keeps its property name as its JSON key; only sheetId is renamed, to sheet_id.
         */
        data class SetMusicSheet(
                val name: String,
                @SerializedName("sheet_id")
                val sheetId: String
        )
    }
}
