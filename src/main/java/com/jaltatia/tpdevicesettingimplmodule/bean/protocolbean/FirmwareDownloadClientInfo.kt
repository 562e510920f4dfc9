package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Null when unset; the no-argument constructor is usable because every field has a default.
 */
data class FirmwareDownloadClientInfo(
    @c_2("client_info")
    val clientInfo: FirmwareDownloadStatusDetail? = null
)
