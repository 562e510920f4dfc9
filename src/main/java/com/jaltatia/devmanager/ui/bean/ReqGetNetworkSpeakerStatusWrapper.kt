/*
 * Places the channel status query under the spk_get_chn_status key, inside network_speaker.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerStatusWrapper(@SerializedName("spk_get_chn_status") val getStatus: ReqGetNetworkSpeakerStatusBean? = null)
