/*
 * Places the channel volume query under network_speaker_volume_get, inside audio_config of
 * ReqGetNetworkSpeakerVolume.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerVolumeWrapper(
    @SerializedName("network_speaker_volume_get")
    val getVolume: ReqGetNetworkSpeakerVolumeBean? = null
)
