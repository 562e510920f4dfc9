package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each entry pairs a channel id with its own error code.
 */
data class RespSetNetworkSpeakerVolumeBean(
    @c_2(value = "chn_id")
    val chnId: String? = null,
    @c_2(value = "error_code")
    val errorCode: Int? = null)
