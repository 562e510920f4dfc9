/*
 * Names the speaker channels to audition, as strings under the key spk_chn_group.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqStartNetworkSpeakerAuditionBean(
    @field:SerializedName("spk_chn_group") val chnGroup: List<String>? = null
)
