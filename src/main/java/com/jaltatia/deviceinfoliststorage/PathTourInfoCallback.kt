/*
 * Forwards an error code and optional path tour info unchanged to the given callback.
 */
package com.jaltatia.deviceinfoliststorage

import com.jaltatia.tpplayexport.bean.IPCPathTourInfo

internal fun pathTourInfoCallback(
    callback: (Int, IPCPathTourInfo?) -> Unit,
    error: Int,
    info: IPCPathTourInfo?,
) {
    callback(error, info)
}
