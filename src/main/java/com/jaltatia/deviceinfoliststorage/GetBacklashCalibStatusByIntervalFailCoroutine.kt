/*
 * Fixed failure report for the calibration poll, with progress set back to 0.
 */
package com.jaltatia.deviceinfoliststorage

/**
 * 背隙校正状态轮询 — 上报 "fail"，进度 0。
 */
fun getBacklashCalibStatusByIntervalFail(callback: (String, Int) -> Unit) {
    callback("fail", 0)
}
