package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class ReqDelMusicFormSheet(
    val method: String = "do",
    @field:c_2("music_player")
    val musicPlayer: MusicPlayer
) {
    /**
     * Reuses the MusicToSheet payload type rather than a delete-specific class.
     */
    data class MusicPlayer(
        @field:c_2("del_music_from_sheet")
        val delMusicFromSheet: MusicToSheet
    )
}
