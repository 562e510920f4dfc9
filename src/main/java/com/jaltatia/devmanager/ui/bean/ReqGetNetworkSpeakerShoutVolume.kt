/*
 * Request that passes "get" to Method and puts the speaker name list under the network_speaker
 * key.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerShoutVolume(@SerializedName("network_speaker") val speaker: ReqGetNetworkSpeakerShoutVolumeBean? = null) : Method("get")
