package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * method defaults to "do"; the sheet name sits two levels down, under musicPlayer.addMusicSheet.
 */
data class ReqAddMusicSheet(
    val method: String = "do",
    @field:c_2( "music_player")
    val musicPlayer: MusicPlayer
 ) {
    data class MusicPlayer(@field:c_2("add_music_sheet")val addMusicSheet: AddMusicSheet){
        data class AddMusicSheet(val name:String)
    }
}
