/*
 * Wraps the query bean so that Gson writes it under the chm_manual_refresh_ex key.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerInfoWrapper(
    @SerializedName("chm_manual_refresh_ex")
    val manualRefresh: ReqGetNetworkSpeakerInfoBean? = null
)
