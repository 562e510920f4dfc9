package com.jaltatia.tpdownloader

/**
 * Progress of a download: the state (5 done, 6 failed, 7 request over), the percent or error
 * code, the size so far and the local path.
 */
fun interface DownloadCallback {
    fun onCallback(actionType: Int, errorCode: Int, size: Long, currentPath: String)
}
