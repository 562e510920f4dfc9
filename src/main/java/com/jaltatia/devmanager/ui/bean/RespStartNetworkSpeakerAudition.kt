package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * duration is held as a String, not a number; result may be null.
 */
data class RespStartNetworkSpeakerAudition(
    @c_2("duration_time")
    val duration: String? = null,
    @c_2("result_array")
    val result: List<RespNetworkSpeakerAudioBean>? = null)
