package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The method defaults to "do", and the range sits two levels down.
 */
data class ReqGetMusicLibrary(
    val method: String = "do",
    @c_2("music_player")
    val musicPlayer: MusicPlayer,
) {
    data class MusicPlayer(
        @c_2("get_music_library")
        val getMusicLibrary: GetMusicLibrary,
    ) {
        /**
         * Both bounds are required strings with no defaults.
         */
        data class GetMusicLibrary(
            val start: String,
            val end: String,
        )
    }
}
