package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * get ipc binding network speaker list params
 */
data class ReqGetIPCBindNetworkSpeakerBean(
    @SerializedName("ipc_chn")
    val ipcChn: String? = null
)
