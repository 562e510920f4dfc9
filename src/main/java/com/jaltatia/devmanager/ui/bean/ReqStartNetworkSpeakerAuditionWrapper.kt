/*
 * Puts the channel group under spk_start_audition, inside the request's network_speaker object.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqStartNetworkSpeakerAuditionWrapper(
    @field:SerializedName("spk_start_audition") val startAudition: ReqStartNetworkSpeakerAuditionBean? = null
)
