package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "get" to Method, while the set counterpart passes "set" with a different wrapper.
 */
data class ReqGetNetworkSpeakerShoutVolume(@c_2("network_speaker") val speaker: ReqGetNetworkSpeakerShoutVolumeBean? = null) : Method("get")
