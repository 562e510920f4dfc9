package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Its only field, manualRefresh, stays null unless supplied.
 */
data class ReqGetNetworkSpeakerInfoWrapper(
    @c_2("chm_manual_refresh_ex")
    val manualRefresh: ReqGetNetworkSpeakerInfoBean? = null
)
