/*
 * Gson model of a client's cloud connection and firmware download state, read from
 * cloud_status.client_info. Every field is a nullable Int, so a missing key stays null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * No integer code is interpreted here, so callers must null-check each field before comparing
 * codes or reading the progress.
 */
data class FirmwareDownloadStatusDetail(
    @SerializedName("connect_status")
    val connectStatus: Int? = null,
    @SerializedName("reconnect_time")
    val reconnectTime: Int? = null,
    @SerializedName("disconnect_reason")
    val disconnectReason: Int? = null,
    @SerializedName("fw_download_progress")
    val downloadProgress: Int? = null,
    @SerializedName("fw_download_status")
    val downloadStatus: Int? = null,
    @SerializedName("fw_verify_status")
    val verifyStatus: Int? = null
)
