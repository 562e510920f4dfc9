/*
 * Holds the "cloud_status" object, whose "client_info" field carries the download detail, and
 * stays null if missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FirmwareDownloadStatus(
    @SerializedName("cloud_status")
    val cloudStatus: FirmwareDownloadClientInfo? = null
)
