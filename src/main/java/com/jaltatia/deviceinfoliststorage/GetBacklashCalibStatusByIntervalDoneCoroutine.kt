/*
 * Fixed success report for the calibration poll; the callback receives state and progress.
 */
package com.jaltatia.deviceinfoliststorage

/**
 * 背隙校正状态轮询 — 上报 "done"，进度 100。
 */
fun getBacklashCalibStatusByIntervalDone(callback: (String, Int) -> Unit) {
    callback("done", 100)
}
