/*
 * The request to start an audition: it nests the wrapper under network_speaker and extends Method
 * with "do".
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqStartNetworkSpeakerAudition(
    @field:SerializedName("network_speaker") val speaker: ReqStartNetworkSpeakerAuditionWrapper? = null
) : Method("do")
