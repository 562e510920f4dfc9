package com.jaltatia.devmanager.ui.bean

import i5.c_2

/**
 * Holds the set bean and is itself wrapped by ReqSetNetworkSpeakerShoutVolume.
 */
class ReqNetworkSpeakerShoutVolumeWrapper(@c_2("shout_mission_info") val shoutMission: ReqSetNetworkSpeakerShoutVolumeBean? = null)
