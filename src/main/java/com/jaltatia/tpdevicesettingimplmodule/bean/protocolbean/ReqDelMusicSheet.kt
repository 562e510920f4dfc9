package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class ReqDelMusicSheet(
    val method: String = "do",
    @field:c_2("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @field:c_2("del_music_sheet")
        val delMusicSheet: DelMusicSheet
    ) {
        /**
         * sheetIdList holds several ids, so one request can remove many sheets.
         */
        data class DelMusicSheet(
            @field:c_2("sheet_id")
            val sheetIdList: List<Int>
        )
    }
}
