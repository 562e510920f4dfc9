/*
 * Gson request with method "get" whose unannotated name field is written as "name" inside
 * "music_player".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Des:获取音量
 */
data class ReqGetMusicVolume(
    val method: String = "get",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        val name: String
    )
}
