/*
 * Forwards the start/stop result code unchanged to the caller's callback.
 */
package com.jaltatia.deviceinfoliststorage

/**
 * 启停巡航 — 上报启停操作的错误码。
 */
suspend fun enablePtzTourResultCallback(callback: (Int) -> Unit, errCode: Int) {
    callback(errCode)
}
