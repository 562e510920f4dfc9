/*
 * Gson request with method "get" that names a music player under the "music_player" key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetMusicCapabilityOrStatus(
    val method: String = "get",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer,
) {
    data class MusicPlayer(
        val name: String,
    )
}
