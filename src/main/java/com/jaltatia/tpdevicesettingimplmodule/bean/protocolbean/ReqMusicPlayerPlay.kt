package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Maps to {"method":"do","music_player":{"player_play":{music_id, sheet_id}}}; JsonName fixes each
 * key independent of property names.
 */
data class ReqMusicPlayerPlay(
    val method: String = "do",
    @JsonName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @JsonName("player_play")
        val playerPlay: PlayerPlay
    ) {
        data class PlayerPlay(
            @JsonName("music_id")
            val musicId: String,
            @JsonName("sheet_id")
            val sheetId: String
        )
    }
}
