/*
 * Pairs a success count with a fail count, both defaulting to zero.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DownloadResultBean(
    val successCount:Int = 0,
    val failCount:Int = 0
)
