package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class PlayerStatusData(
    @c_2("error_code")
    val errorCode: Int,
    @c_2("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @c_2("player_status")
        val playerStatus: PlayerStatus
    ) {
        /**
         * Every field is non-null, and progress, state and time are kept as strings rather than
         * numbers.
         */
        data class PlayerStatus(
            @c_2("cycle_mode")
            val cycleMode: String,
            @c_2("music_id")
            val musicId: String,
            val progress: String,
            @c_2("sheet_id")
            val sheetId: String,
            val state: String,
            val time: String
        )
    }
}
