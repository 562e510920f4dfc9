/*
 * Sends a set-request turning Wi-Fi enhancement on or off on the current device, then reports the
 * resulting error code to the callback on the main thread.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotWifiEnhanceBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.WifiEnhanceBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setWifiEnhanceInfo(bean: RobotWifiEnhanceBean, callback: RobotControlCallback) {
    // The boolean enabled flag becomes the protocol string "on" or "off", while enhanceCondition
    // is passed through unchanged.
    val request = RobotControlSet(
        RobotControlBean(
            wifiEnhance = WifiEnhanceBean(
                enabled = if (bean.enabled) "on" else "off",
                enhanceCondition = bean.enhanceCondition
            )
        )
    )
    // Only the error field of the response is kept; no reply data is read, so no local state
    // changes on success.
    val errorCode = TPDeviceInfoStorageContext.sendDeviceRequest(
        RobotManagerImpl.currentDevID,
        RobotManagerImpl.devType,
        RobotManagerImpl.listType,
        request
    ).error
    withContext(Dispatchers.Main) {
        callback.onFinish(errorCode)
    }
}
