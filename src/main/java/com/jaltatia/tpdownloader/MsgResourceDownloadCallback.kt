/*
 * A one-method callback reporting a resource's id, path, status, progress and error code.
 */
package com.jaltatia.tpdownloader

/**
 * 单个资源下载接口
 */
fun interface MsgResourceDownloadCallback {
    fun onDownload(id: Int, filePath: String, status: Int, progress: Int, errcode: Long)
}
