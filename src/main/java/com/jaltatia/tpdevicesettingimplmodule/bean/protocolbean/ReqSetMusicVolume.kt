/*
 * Gson request body that carries a player volume as music_player.player_volume.volume, with method
 * defaulting to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetMusicVolume(val method: String = "set",
                             @SerializedName("music_player")
                             val musicPlayer: MusicPlayer) {
    data class MusicPlayer(
            @SerializedName(value = "player_volume")
            val playerVolume: PlayerVolume,
    ) {
        /**
         * volume is typed as a String, so a numeric level must be turned into text before this is
         * built.
         */
        data class PlayerVolume(
                val volume: String
        )
    }
}
