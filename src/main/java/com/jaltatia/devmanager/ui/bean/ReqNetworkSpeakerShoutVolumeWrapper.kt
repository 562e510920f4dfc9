package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds the set bean and is itself wrapped by ReqSetNetworkSpeakerShoutVolume.
 */
class ReqNetworkSpeakerShoutVolumeWrapper(@c_2("shout_mission_info") val shoutMission: ReqSetNetworkSpeakerShoutVolumeBean? = null)
