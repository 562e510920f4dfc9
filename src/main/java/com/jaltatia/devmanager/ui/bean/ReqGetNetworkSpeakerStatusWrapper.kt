package com.jaltatia.devmanager.ui.bean

import i5.c_2

/**
 * Nesting runs ReqGetNetworkSpeakerStatus, then this wrapper, then ReqGetNetworkSpeakerStatusBean.
 */
data class ReqGetNetworkSpeakerStatusWrapper(@c_2("spk_get_chn_status") val getStatus: ReqGetNetworkSpeakerStatusBean? = null)
