/*
 * Stop request for the music player with method "do". Like resume, it sends player_stop as a plain
 * string value.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqMusicPlayerStop(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_stop")
        val playerStop: String
    )
}
