package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonKey

data class MusicVolume(
    @JsonKey("error_code")
    val errorCode: Int,
    @JsonKey("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @JsonKey("player_volume")
        val playerVolume: PlayerVolume
    ) {
        /**
         * The volume arrives as a string and stays unparsed here.
         */
        data class PlayerVolume(
            val volume: String
        )
    }
}
