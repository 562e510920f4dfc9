/*
 * Places the shout volume settings under shout_mission_info, inside network_speaker of
 * ReqSetNetworkSpeakerShoutVolume.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqNetworkSpeakerShoutVolumeWrapper(@SerializedName("shout_mission_info") val shoutMission: ReqSetNetworkSpeakerShoutVolumeBean? = null)
