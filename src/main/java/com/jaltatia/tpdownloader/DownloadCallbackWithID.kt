package com.jaltatia.tpdownloader

/**
 * Progress of a download or upload that has an id: as [DownloadCallback], plus the id. As a fun
 * interface, a Kotlin lambda can be passed for it.
 */
fun interface DownloadCallbackWithID {
    fun onCallback(callBackCode: Int, errorCode: Int, totalSize: Long, currentPath: String, id: Long)
}
