/*
 * The middle layer, which places the volume list under network_speaker_volume_set inside the
 * audio_config object.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqSetNetworkSpeakerVolumeWrapper(
    @field:SerializedName("network_speaker_volume_set") val setVolume: ReqSetNetworkSpeakerVolumeBean? = null
)
