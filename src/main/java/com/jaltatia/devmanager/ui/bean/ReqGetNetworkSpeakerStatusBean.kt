package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to null, so omitting the argument leaves no channel group.
 */
data class ReqGetNetworkSpeakerStatusBean(@c_2("spk_chn_group") val chnGroup: List<String>? = null)
