/*
 * Pairs a download request ID with its status code and path.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class DownloadBean(
    val reqID: Long,
    val status: Int,
    val path: String
)
