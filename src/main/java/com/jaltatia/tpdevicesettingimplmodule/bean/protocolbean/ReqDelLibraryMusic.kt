package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * One library delete request; method defaults to "do", so callers usually supply only musicPlayer.
 */
data class ReqDelLibraryMusic(
    val method: String = "do",
    @field:c_2("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @field:c_2("del_library_music")
        val delLibraryMusic: DelLibraryMusic
    ) {
        /**
         * musicId is a list, so one request can remove several library tracks.
         */
        data class DelLibraryMusic(
            @field:c_2("music_id")
            val musicId: List<Int>
        )
    }
}
