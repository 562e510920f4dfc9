/*
 * One export status report: error code, progress, success and failure counts, and file path.
 */
package com.jaltatia.tpalbumimplmodule.bean

data class AlbumExportInfo(
    val errorCode: Int,
    val type: Int,
    val progress: Int,
    val exportSuccessNum: Int,
    val exportFailedNum: Int,
    val filePath: String
)
