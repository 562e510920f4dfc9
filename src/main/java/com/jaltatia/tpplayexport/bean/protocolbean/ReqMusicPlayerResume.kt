/*
 * Gson request body with method "do" whose music_player object carries a player_resume string
 * under that snake_case key.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqMusicPlayerResume(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_resume")
        val playerResume: String
    )
}
