package com.jaltatia.tpalbumimplmodule.bean

/**
 * Receives the album export's reports (progress, the exported file, the error code) as the native
 * export hands them on.
 */
interface AlbumExportListener {
    fun callback(exportInfo: AlbumExportInfo)
}
