package com.jaltatia.devmanager.ui.bean

import i5.c_2

/**
 * duration is held as a String, not a number; result may be null.
 */
data class RespStartNetworkSpeakerAudition(
    @c_2("duration_time")
    val duration: String? = null,
    @c_2("result_array")
    val result: List<RespNetworkSpeakerAudioBean>? = null)
