package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same "cloud_status" tag as FirmwareDownloadStatusGet; null when nothing was supplied.
 */
data class FirmwareDownloadStatus(
    @c_2("cloud_status")
    val cloudStatus: FirmwareDownloadClientInfo? = null
)
