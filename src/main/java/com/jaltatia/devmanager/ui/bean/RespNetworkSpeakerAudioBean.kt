/*
 * One channel's audio result: the spk_chn value as a string and a nullable integer error_code.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class RespNetworkSpeakerAudioBean(
    @field:SerializedName("spk_chn") val spkChn: String? = null,
    @field:SerializedName("error_code") val errorCode: Int? = null,
)
