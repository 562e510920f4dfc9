/*
 * Gson model of a music-player capability reply: an error code plus nested limits on libraries,
 * sheets, pages and name lengths. Every limit is held as a string exactly as the JSON gives it, so
 * callers must parse any numeric use.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MusicCapabilityData(
    @SerializedName("error_code") val errorCode: Int,
    @SerializedName("music_player") val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        val capability: Capability
    ) {
        data class Capability(
            @SerializedName("music_library_number_max") val musicLibraryNumberMax: String,
            @SerializedName("sheet_music_number_max") val sheetMusicNumberMax: String,
            @SerializedName("sheet_number_max") val sheetNumberMax: String,
            @SerializedName("page_number") val pageNumber: String,
            @SerializedName("music_name_max") val musicNameMax: String,
            @SerializedName("sheet_name_max") val sheetNameMax: String
        )
    }
}
