package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so a missing value stays distinguishable from 0.
 */
data class FirmwareDownloadStatusDetail(
    @c_2("connect_status")
    val connectStatus: Int? = null,
    @c_2("reconnect_time")
    val reconnectTime: Int? = null,
    @c_2("disconnect_reason")
    val disconnectReason: Int? = null,
    @c_2("fw_download_progress")
    val downloadProgress: Int? = null,
    @c_2("fw_download_status")
    val downloadStatus: Int? = null,
    @c_2("fw_verify_status")
    val verifyStatus: Int? = null
)
