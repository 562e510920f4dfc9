/*
 * Request with method "do" that sends one string value under the nested key
 * music_player.get_music_sheet.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Des: 获取歌单
 */
data class ReqGetMusicSheet(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer,
) {
    data class MusicPlayer(
        @SerializedName("get_music_sheet")
        val getMusicSheet: String,
    )
}
