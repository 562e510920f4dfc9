/*
 * Switch request for the music player, nesting the switch argument under
 * music_player.player_switch.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqMusicPlayerSwitch(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("player_switch")
        val playerSwitch: PlayerSwitch
    ) {
        /**
         * The next field has no SerializedName, so renaming this property changes its JSON key.
         */
        data class PlayerSwitch(
            val next: String
        )
    }
}
