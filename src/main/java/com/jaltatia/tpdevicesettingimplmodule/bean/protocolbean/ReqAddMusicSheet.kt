/*
 * Builds a request whose method defaults to do and nests a sheet name two levels deep, giving
 * music_player.add_music_sheet.name in the JSON.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqAddMusicSheet(
    val method: String = "do",
    @field:SerializedName( "music_player")
    val musicPlayer: MusicPlayer
 ) {
    data class MusicPlayer(@field:SerializedName("add_music_sheet")val addMusicSheet: AddMusicSheet){
        data class AddMusicSheet(val name:String)
    }
}
