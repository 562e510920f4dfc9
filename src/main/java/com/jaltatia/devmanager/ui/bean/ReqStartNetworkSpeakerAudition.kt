package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Full body nests network_speaker, spk_start_audition, then the spk_chn_group channel list.
 */
class ReqStartNetworkSpeakerAudition(
    @field:JsonName("network_speaker") val speaker: ReqStartNetworkSpeakerAuditionWrapper? = null
) : Method("do")
