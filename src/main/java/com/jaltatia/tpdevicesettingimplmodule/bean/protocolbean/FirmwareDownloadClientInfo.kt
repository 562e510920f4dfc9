/*
 * Wraps an optional FirmwareDownloadStatusDetail under "client_info", and leaves it null when that
 * key is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FirmwareDownloadClientInfo(
    @SerializedName("client_info")
    val clientInfo: FirmwareDownloadStatusDetail? = null
)
