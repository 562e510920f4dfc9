package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Sits between ReqGetNetworkSpeakerVolume and ReqGetNetworkSpeakerVolumeBean in the nesting.
 */
data class ReqGetNetworkSpeakerVolumeWrapper(
    @c_2("network_speaker_volume_get")
    val getVolume: ReqGetNetworkSpeakerVolumeBean? = null
)
