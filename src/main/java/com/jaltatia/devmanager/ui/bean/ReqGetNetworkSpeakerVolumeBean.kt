/*
 * Holds the channel IDs to read the volume of, serialized as chn_id_group.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerVolumeBean(@SerializedName("chn_id_group") val chnGroup: List<String>? = null)
