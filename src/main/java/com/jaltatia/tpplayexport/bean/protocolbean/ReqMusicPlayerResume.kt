package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Action request: method defaults to "do"; only playerResume needs a value.
 */
data class ReqMusicPlayerResume(
    val method: String = "do",
    @c_2("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @c_2("player_resume")
        val playerResume: String
    )
}
