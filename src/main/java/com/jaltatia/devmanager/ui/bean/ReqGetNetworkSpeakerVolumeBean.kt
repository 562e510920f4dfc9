package com.jaltatia.devmanager.ui.bean

import i5.c_2

/**
 * A null chnGroup and an empty list are distinct values here.
 */
data class ReqGetNetworkSpeakerVolumeBean(@c_2("chn_id_group") val chnGroup: List<String>? = null)
