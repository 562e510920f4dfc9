/*
 * Gson request body asking the device to delete library tracks: method "do" wrapping
 * music_player.del_library_music.music_id. An empty musicId list still yields a well-formed
 * request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqDelLibraryMusic(
    val method: String = "do",
    @field:SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        @field:SerializedName("del_library_music")
        val delLibraryMusic: DelLibraryMusic
    ) {
        data class DelLibraryMusic(
            @field:SerializedName("music_id")
            val musicId: List<Int>
        )
    }
}
