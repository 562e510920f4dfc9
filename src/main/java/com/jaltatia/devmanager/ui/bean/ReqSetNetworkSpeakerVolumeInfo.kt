/*
 * One channel's entry: chn_id and volume, both held as nullable strings.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqSetNetworkSpeakerVolumeInfo(
    @field:SerializedName("chn_id") val chnId: String? = null,
    val volume: String? = null
)
