/*
 * Resume request for the music player with method "do". Unlike play, the player_resume payload is
 * a bare string rather than a nested object.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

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
