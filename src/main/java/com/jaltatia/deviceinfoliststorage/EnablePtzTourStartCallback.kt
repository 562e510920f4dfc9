package com.jaltatia.deviceinfoliststorage

/**
 * 启停巡航 — 上报 park 配置的错误码。
 */
fun enablePtzTourStartCallback(callback: (Int) -> Unit, errCode: Int) {
    // Receives the park-disable result after a successful stop, on the main thread.
    callback(errCode)
}
