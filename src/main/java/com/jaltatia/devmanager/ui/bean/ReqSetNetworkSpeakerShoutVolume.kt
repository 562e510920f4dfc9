/*
 * Request that passes "set" to Method and puts the shout mission wrapper under network_speaker.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqSetNetworkSpeakerShoutVolume(@SerializedName("network_speaker") val speaker: ReqNetworkSpeakerShoutVolumeWrapper? = null) : Method("set")
