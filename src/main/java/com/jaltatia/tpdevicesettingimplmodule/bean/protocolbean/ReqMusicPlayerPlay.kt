/*
 * Builds the request body for playing one track from one sheet. The two ids sit two objects below
 * music_player, and method defaults to "do".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Maps to {"method":"do","music_player":{"player_play":{music_id, sheet_id}}}; SerializedName fixes each
 * key independent of property names.
 */
data class ReqMusicPlayerPlay(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_play")
        val playerPlay: PlayerPlay
    ) {
        /**
         * Both ids are non-null Strings, so every play request built from Kotlin carries both
         * music_id and sheet_id.
         */
        data class PlayerPlay(
            @SerializedName("music_id")
            val musicId: String,
            @SerializedName("sheet_id")
            val sheetId: String
        )
    }
}
