/*
 * Passes the add-tour error code straight to the caller's callback.
 */
package com.jaltatia.deviceinfoliststorage

/**
 * 添加巡航 — 上报错误码。
 */
fun addPtzTourInfoReport(callback: (Int) -> Unit, error: Int) {
    callback(error)
}
