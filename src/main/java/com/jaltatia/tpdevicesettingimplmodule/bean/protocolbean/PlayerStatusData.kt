package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the other beans here, nothing is nullable or defaulted, so every value must be supplied.
 */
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
         * progress and time are Strings, not numbers; parse them before arithmetic.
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
