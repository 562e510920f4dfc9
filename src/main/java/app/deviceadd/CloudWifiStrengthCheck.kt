package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.DevAddContext

/**
 * \brief          请求设备开始 Wi-Fi 信号强度检测
 * \param          [devID: Long]
 */
suspend fun CloudWifiStrengthCheck(devID: Long) {
    // Starts the check only; no result or error is passed back to the caller here.
    DevAddContext.reqStartWifiStrengthCheck(devID)
}
