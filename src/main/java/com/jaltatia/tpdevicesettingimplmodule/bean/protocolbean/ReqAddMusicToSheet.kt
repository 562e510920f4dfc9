/*
 * Builds a do request carrying one MusicToSheet under music_player.add_music_to_sheet; only the
 * outer method field has a default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqAddMusicToSheet(
    val method: String = "do",
    @field:SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(@field:SerializedName("add_music_to_sheet")val addMusicToSheet: MusicToSheet)
}
