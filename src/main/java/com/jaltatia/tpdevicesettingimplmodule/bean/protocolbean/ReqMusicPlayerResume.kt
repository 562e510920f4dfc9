package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Resume carries only a string under music_player.player_resume; method defaults to "do".
 */
data class ReqMusicPlayerResume(
    val method: String = "do",
    @JsonName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @JsonName("player_resume")
        val playerResume: String
    )
}
