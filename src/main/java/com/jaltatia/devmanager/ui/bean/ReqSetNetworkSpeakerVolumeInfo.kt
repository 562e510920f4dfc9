package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Channel id and volume are both strings, matching the shout volume field.
 */
class ReqSetNetworkSpeakerVolumeInfo(
    @field:JsonName("chn_id") val chnId: String? = null,
    val volume: String? = null
)
