package com.jaltatia.devmanager.ui.bean

import i5.c_2

/**
 * Sits between ReqGetNetworkSpeakerVolume and ReqGetNetworkSpeakerVolumeBean in the nesting.
 */
data class ReqGetNetworkSpeakerVolumeWrapper(
    @c_2("network_speaker_volume_get")
    val getVolume: ReqGetNetworkSpeakerVolumeBean? = null
)
