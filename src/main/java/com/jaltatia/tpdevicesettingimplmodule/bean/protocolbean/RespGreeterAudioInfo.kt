/*
 * Gson maps snake_case JSON keys onto enter and leave audio id, volume and library id; all six are
 * nullable strings, so volumes need parsing before numeric use.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespGreeterAudioInfo(
    @SerializedName("enter_audio_id") val enterAudioId: String?,
    @SerializedName("enter_volume") val enterVolume: String?,
    @SerializedName("leave_audio_id") val leaveAudioId: String?,
    @SerializedName("leave_volume") val leaveVolume: String?,
    @SerializedName("enter_audio_lib_id") val enterAudioLibId: String?,
    @SerializedName("leave_audio_lib_id") val leaveAudioLibId: String?,
)
