/*
 * Reads the network_speaker object of the shout volume reply into a
 * ReqNetworkSpeakerShoutVolumeWrapper.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class RespGetNetworkSpeakerShoutVolume(
    @field:SerializedName("network_speaker") val speaker: ReqNetworkSpeakerShoutVolumeWrapper? = null
)
