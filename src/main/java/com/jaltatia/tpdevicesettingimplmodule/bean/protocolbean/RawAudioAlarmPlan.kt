/*
 * Holds one audio alarm plan entry as raw strings, with Gson mapping the keys audio_lib_id and
 * audio_name onto two fields.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RawAudioAlarmPlan(
    val enabled: String = "",
    val time: String = "",
    @SerializedName("audio_lib_id")
    val audioLibID: String = "",
    val comment: String = "",
    @SerializedName("audio_name")
    val audioName: String = ""

)
