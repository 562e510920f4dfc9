/*
 * Request with method do that nests start and end, both strings, under music_player and then
 * get_music_library when Gson serializes it.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetMusicLibrary(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @SerializedName("get_music_library")
        val getMusicLibrary: GetMusicLibrary,
    ) {
        data class GetMusicLibrary(val start: String, val end: String)
    }
}
