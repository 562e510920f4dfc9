package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method, pairing with the "get" of ReqGetNetworkSpeakerShoutVolume.
 */
class ReqSetNetworkSpeakerShoutVolume(@c_2("network_speaker") val speaker: ReqNetworkSpeakerShoutVolumeWrapper? = null) : Method("set")
