/*
 * Pairs a channel id, mapped from JSON key chn_id, with a mutable volume.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class NetworkSpeakerVolumeBean(
    @field:SerializedName("chn_id") val chn: String = "",
    var volume: String = ""
)
