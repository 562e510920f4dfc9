/*
 * Nested Gson model of a status reply: an integer error_code beside a music_player object whose
 * player_status carries playback fields. Every playback field, progress and time included, is read
 * as a string, not a number.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PlayerStatusData(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_status")
        val playerStatus: PlayerStatus
    ) {
        data class PlayerStatus(
            @SerializedName("cycle_mode")
            val cycleMode: String,
            @SerializedName("music_id")
            val musicId: String,
            val progress: String,
            @SerializedName("sheet_id")
            val sheetId: String,
            val state: String,
            val time: String
        )
    }
}
