/*
 * Gson response carrying an error_code and an optional usr_def_audio_alarm object that is null
 * when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UsrDefListResp(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("usr_def_audio_alarm")
    val usrDefAudioAlarm: UsrDefAudioAlarmRespBean?
)
