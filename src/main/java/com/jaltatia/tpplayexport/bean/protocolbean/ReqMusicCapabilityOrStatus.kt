/*
 * Request body serialized by Gson, sending method "get" with a named music_player object.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqMusicCapabilityOrStatus(
    val method: String = "get",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        val name: String
    )
}
