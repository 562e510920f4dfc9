/*
 * Gson request body that nests a cycle mode string as music_player.player_config.cycle_mode, with
 * a plain method field defaulting to "do" instead of extending Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetCycleMode(val method: String = "do",
                           @SerializedName("music_player")
                           val musicPlayer: MusicPlayer) {
    data class MusicPlayer(
            @SerializedName(value = "player_config")
            val playerConfig: PlayerConfig) {
        /**
         * cycleMode is sent exactly as given; nothing here limits it to particular values.
         */
        data class PlayerConfig(
                @SerializedName("cycle_mode")
                val cycleMode: String
        )
    }
}
