package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * method defaults to "do"; the payload is a MusicToSheet, not the AddMusicSheet of the
 * sheet-creation request.
 */
data class ReqAddMusicToSheet(
    val method: String = "do",
    @field:c_2("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(@field:c_2("add_music_to_sheet")val addMusicToSheet: MusicToSheet)
}
