/*
 * Gson request body with method "do" whose music_player object carries a player_pause string under
 * that snake_case key.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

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
