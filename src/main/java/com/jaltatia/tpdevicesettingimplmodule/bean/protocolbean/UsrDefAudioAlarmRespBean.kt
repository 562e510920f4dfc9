/*
 * Gson model for a usr_def_audio list whose entries each map string keys to audio file beans.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UsrDefAudioAlarmRespBean(
    @SerializedName("usr_def_audio")
    val usrDefAudio: List<Map<String, UsrDefAudioFileBean>>? = null
)
