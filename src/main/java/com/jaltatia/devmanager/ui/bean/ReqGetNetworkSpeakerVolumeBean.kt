package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * A null chnGroup and an empty list are distinct values here.
 */
data class ReqGetNetworkSpeakerVolumeBean(@c_2("chn_id_group") val chnGroup: List<String>? = null)
