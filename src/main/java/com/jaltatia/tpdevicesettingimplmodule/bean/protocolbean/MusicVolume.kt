/*
 * Gson model of a reply holding an error_code and a volume nested under
 * music_player.player_volume.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicVolume(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_volume")
        val playerVolume: PlayerVolume
    ) {
        /**
         * The volume is kept as a string, not a number.
         */
        data class PlayerVolume(
            val volume: String
        )
    }
}
