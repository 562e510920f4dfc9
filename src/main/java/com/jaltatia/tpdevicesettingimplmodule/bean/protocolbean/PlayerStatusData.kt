/*
 * Models a three-level reply, from error code and music player down to one player status, with
 * @SerializedName mapping snake_case keys such as music_player and player_status.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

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
        /**
         * Every field, progress and time included, is typed String, so callers parse numbers
         * themselves.
         */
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
