package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Only holds the network_speaker_volume_set key between audio_config and request_list.
 */
class ReqSetNetworkSpeakerVolumeWrapper(
    @field:JsonName("network_speaker_volume_set") val setVolume: ReqSetNetworkSpeakerVolumeBean? = null
)
