package com.jaltatia.devmanager.ui.bean

import i5.c_2

/**
 * Its only field, manualRefresh, stays null unless supplied.
 */
data class ReqGetNetworkSpeakerInfoWrapper(
    @c_2("chm_manual_refresh_ex")
    val manualRefresh: ReqGetNetworkSpeakerInfoBean? = null
)
