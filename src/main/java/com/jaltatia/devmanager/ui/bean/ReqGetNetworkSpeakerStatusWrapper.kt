package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Nesting runs ReqGetNetworkSpeakerStatus, then this wrapper, then ReqGetNetworkSpeakerStatusBean.
 */
data class ReqGetNetworkSpeakerStatusWrapper(@c_2("spk_get_chn_status") val getStatus: ReqGetNetworkSpeakerStatusBean? = null)
