package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Full body nests audio_config, network_speaker_volume_set, then request_list entries of chn_id
 * and volume.
 */
data class ReqSetNetworkSpeakerVolume(
    @field:JsonName("audio_config") val audioConfig: ReqSetNetworkSpeakerVolumeWrapper? = null
) : Method("do")
