package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class MusicCapabilityData(
    @c_2("error_code") val errorCode: Int,
    @c_2("music_player") val musicPlayer: MusicPlayer
) {
    data class MusicPlayer(
        val capability: Capability
    ) {
        /**
         * All limits arrive as strings, so a caller must parse each one before using it as a
         * number.
         */
        data class Capability(
            @c_2("music_library_number_max") val musicLibraryNumberMax: String,
            @c_2("sheet_music_number_max") val sheetMusicNumberMax: String,
            @c_2("sheet_number_max") val sheetNumberMax: String,
            @c_2("page_number") val pageNumber: String,
            @c_2("music_name_max") val musicNameMax: String,
            @c_2("sheet_name_max") val sheetNameMax: String
        )
    }
}
