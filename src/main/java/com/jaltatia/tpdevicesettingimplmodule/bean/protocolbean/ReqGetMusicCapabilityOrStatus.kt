package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The method defaults to "get", so callers supply only the player name.
 */
data class ReqGetMusicCapabilityOrStatus(
    val method: String = "get",
    @c_2("music_player")
    val musicPlayer: MusicPlayer,
) {
    data class MusicPlayer(
        val name: String,
    )
}
