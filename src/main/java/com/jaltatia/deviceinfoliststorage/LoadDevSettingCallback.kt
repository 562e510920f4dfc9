package com.jaltatia.deviceinfoliststorage

/**
 * Told by the device list storage of each setting it loads from a device: the request's id, the
 * error code (0 on success) and the setting's JSON.
 */
interface LoadDevSettingCallback {
    fun onLoadDevSettingStatusFinish(requestId: Int, errCode: Int, settingInfo: String)
}
