/*
 * Builds a request with method "do" that sends the playerPause string under
 * music_player.player_pause.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqMusicPlayerPause(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_pause")
        val playerPause: String
    )
}
