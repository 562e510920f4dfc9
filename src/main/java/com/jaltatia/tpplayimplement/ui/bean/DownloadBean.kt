/*
 * Holds a download's status, fail reason, progress and target path; speed defaults to 0 when
 * omitted.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class DownloadBean (val status: Int,
                         val failReason: Int,
                         val process: Int,
                         val targetPath: String,
                         val speed: Long = 0L)
