/*
 * Request with method "do" that asks for the music library between start and end, nested as
 * music_player.get_music_library.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetMusicLibrary(
    val method: String = "do",
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer,
) {
    data class MusicPlayer(
        @SerializedName("get_music_library")
        val getMusicLibrary: GetMusicLibrary,
    ) {
        /**
         * Both bounds are typed as strings, so callers must format them before building the
         * request.
         */
        data class GetMusicLibrary(
            val start: String,
            val end: String,
        )
    }
}
