/*
 * Builds a Gson-serialized "do" request that nests a single sheet id under
 * music_player.get_sheet_music.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetSheetMusic(
    val method: String = "do",
    @SerializedName("music_player") val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("get_sheet_music") val getSheetMusic: GetSheetMusic
    ) {
        /**
         * Each request carries exactly one sheet id, and it has no default.
         */
        data class GetSheetMusic(
            @SerializedName("sheet_id") val sheetId: String,
        )
    }
}
