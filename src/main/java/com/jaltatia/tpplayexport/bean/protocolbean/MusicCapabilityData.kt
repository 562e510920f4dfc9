/*
 * Gson model of a music-capability reply: an error code plus a nested music_player.capability
 * object holding the player's limits.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicCapabilityData(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("music_player")
    val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        val capability: Capability
    ) {
        /**
         * Every limit is typed String, even counts and maxima, so callers must parse each value
         * before comparing it as a number.
         */
        data class Capability(
            @SerializedName("music_library_number_max")
            val musicLibraryNumberMax: String,
            @SerializedName("sheet_music_number_max")
            val sheetMusicNumberMax: String,
            @SerializedName("sheet_number_max")
            val sheetNumberMax: String,
            @SerializedName("page_number")
            val pageNumber: String,
            @SerializedName("music_name_max")
            val musicNameMax: String,
            @SerializedName("sheet_name_max")
            val sheetNameMax: String
        )
    }
}
