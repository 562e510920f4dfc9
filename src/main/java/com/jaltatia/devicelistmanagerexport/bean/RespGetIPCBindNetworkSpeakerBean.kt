package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * get ipc binding network speaker list resp bean
 */
data class RespGetIPCBindNetworkSpeakerBean(
    @SerializedName("spks_ipc_bind")
    val spkIPCBind: List<String>? = null
)
