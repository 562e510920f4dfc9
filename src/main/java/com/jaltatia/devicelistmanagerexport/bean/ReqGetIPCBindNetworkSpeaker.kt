package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * get ipc binding network speaker list request
 */
data class ReqGetIPCBindNetworkSpeaker(
    @SerializedName("network_speaker")
    val speaker: ReqGetIPCBindNetworkSpeakerWrapper? = null
) : Method(
    "do"
)
