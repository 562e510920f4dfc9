/*
 * Builds a "do" request that Gson nests as music_player.player_seek.time, which asks the player to
 * seek to a time given as a string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetPlayerSeek(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_seek")
        val playerSeek: PlayerSeek
    ) {
        data class PlayerSeek(
            val time: String
        )
    }
}
