package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

data class ReqMusicPlayerSwitch(
    val method: String = "do",
    @JsonName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @JsonName("player_switch")
        val playerSwitch: PlayerSwitch
    ) {
        /**
         * Sent as music_player.player_switch.next; its string value selects the switch.
         */
        data class PlayerSwitch(
            val next: String
        )
    }
}
