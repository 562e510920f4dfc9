package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 插件下载信息
 */
data class DownloadInfo(
    @SerializedName("connect_status")
    val connectStatus: Int = 0,//下载连接状态
    @SerializedName("reconnect_time")
    val reconnectTime: Int = 0,//断连后的重连的总次数
    @SerializedName("disconnect_reason")
    val disconnectReason: Int = 0,//断连因素
    @SerializedName("plugin_download_progress")
    val pluginDownloadProgress: Int = 0,//插件下载进度
    @SerializedName("plugin_download_status")
    val pluginDownloadStatus: Int = 0,//插件下载状态
    @SerializedName("plugin_verify_status")
    val pluginVerifyStatus: Int = 0,//插件验证状态
)
