/*
 * Reply to starting a speaker audition: duration_time kept as a string and result_array as audio
 * entries, both nullable.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class RespStartNetworkSpeakerAudition(
    @SerializedName("duration_time")
    val duration: String? = null,
    @SerializedName("result_array")
    val result: List<RespNetworkSpeakerAudioBean>? = null)
