/*
 * Carries the list of per-channel volume entries under the JSON key request_list; the list
 * defaults to null.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

class ReqSetNetworkSpeakerVolumeBean(
    @field:SerializedName("request_list") val requestList: List<ReqSetNetworkSpeakerVolumeInfo>? = null
)
