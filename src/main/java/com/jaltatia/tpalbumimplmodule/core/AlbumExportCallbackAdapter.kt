/*
 * Bridges album export reports to a playback ErrorCallback. Each report becomes an onError call
 * that carries only its error code and file path, so progress and counts are dropped.
 */
package com.jaltatia.tpalbumimplmodule.core

import app.playback.callback.ErrorCallback
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportInfo
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportListener

class AlbumExportCallbackAdapter(
    private val listener: ErrorCallback
) :
    AlbumExportListener {
    override fun callback(exportInfo: AlbumExportInfo) {
        listener.onError(exportInfo.errorCode, exportInfo.filePath)
    }
}
