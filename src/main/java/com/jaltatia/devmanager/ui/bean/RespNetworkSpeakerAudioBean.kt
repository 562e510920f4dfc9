package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both fields are nullable, so a missing error_code stays null rather than zero.
 */
data class RespNetworkSpeakerAudioBean(
    @field:JsonName("spk_chn") val spkChn: String? = null,
    @field:JsonName("error_code") val errorCode: Int? = null,
)
