package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

/**
 * get ipc binding network speaker list wrapper
 */
data class ReqGetIPCBindNetworkSpeakerWrapper(
    @SerializedName("spk_ipc_bind")
    val spkIPCBind: ReqGetIPCBindNetworkSpeakerBean? = null
)
