/*
 * Gson request body with method "do" asking the device to delete music sheets, nested as
 * music_player.del_music_sheet.sheet_id.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqDelMusicSheet(
    val method: String = "do",
    @field:SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @field:SerializedName("del_music_sheet")
        val delMusicSheet: DelMusicSheet
    ) {
        data class DelMusicSheet(
            @field:SerializedName("sheet_id")
            val sheetIdList: List<Int>
        )
    }
}
