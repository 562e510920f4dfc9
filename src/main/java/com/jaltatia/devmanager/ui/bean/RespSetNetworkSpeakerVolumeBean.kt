/*
 * One channel's result from a volume change, read from the JSON keys chn_id and error_code; both
 * may be null.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class RespSetNetworkSpeakerVolumeBean(
    @SerializedName(value = "chn_id")
    val chnId: String? = null,
    @SerializedName(value = "error_code")
    val errorCode: Int? = null)
