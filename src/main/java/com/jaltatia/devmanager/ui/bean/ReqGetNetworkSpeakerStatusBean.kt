/*
 * Holds the channel group identifiers for a status query, serialized as spk_chn_group.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerStatusBean(@SerializedName("spk_chn_group") val chnGroup: List<String>? = null)
