/*
 * Wraps an optional usr_def_audio_alarm payload and passes "do" to the Method constructor.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UsrDefAudioAlarmDo(
        @SerializedName("usr_def_audio_alarm")
        val usrDefAudioAlarm: UsrDefAudioAlarmBean? = null
) : Method("do")
