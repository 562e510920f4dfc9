/*
 * Wraps the same UsrDefAudioAlarmBean payload as the "do" variant but passes "get" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UsrDefAudioAlarmGet(
        @SerializedName("usr_def_audio_alarm")
        val usrDefAudioAlarm: UsrDefAudioAlarmBean? = null
) : Method("get")
