/*
 * An immutable description of one download job: device, channel, timestamps, decryption factor,
 * URLs, size, path, state and module. It can optionally nest further items through
 * SubCSDownloadItem lists.
 */
package com.jaltatia.tpdownloader

/**
 * 下载文件job的模型
 */
data class CSDownloadItem(
    val cloudDevID: String,
    val channelID: Int,
    val startTimeStamp: Long,
    val videoTimeStamp: Long,
    /** 下载解密需要的因子 */
    val encryptionKey: String,
    val baseUrl: String,
    /** 封面图Url */
    val snapShortUrl: String,
    val duration: Int,
    val fileSize: Long,
    /** 下载路径 */
    val downloadPath: String,
    /** 下载状态 */
    val downloadState: Int,
    /** 区别下载模块 */
    val module: Int, val process: Int, val fileID: Long = 0,
    val extraContent: String? = null,
    val multiDownloadItems: ArrayList<SubCSDownloadItem>? = null,
    val fileType: Int = 0
) {
    /**
     * Always returns false and reads no field.
     */
    fun getExtraNeedCover(): Boolean {
        return false
    }

}
