package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Method defaults to "do"; sheetId is nested two levels under musicPlayer.
 */
data class ReqGetSheetMusic(
    val method: String = "do",
    @c_2("music_player") val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @c_2("get_sheet_music") val getSheetMusic: GetSheetMusic
    ) {
        data class GetSheetMusic(
            @c_2("sheet_id") val sheetId: String,
        )
    }
}
