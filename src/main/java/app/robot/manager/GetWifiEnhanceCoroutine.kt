/*
 * Reads the wireless_cascade setting of the device named by RobotManagerImpl.currentDevID, devType
 * and listType. It caches the result as a RobotWifiEnhanceBean in the RobotState singleton, then
 * reports the error code on the main thread.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotWifiEnhanceBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getWifiEnhanceCoroutine(callback: RobotControlCallback) {
    val robotControlGet =
        RobotControlGet(
            CommonGetBean(arrayListOf("wireless_cascade"))
        )
    val robotControlRes =
        TPDeviceInfoStorageContext.sendDeviceRequest(
            RobotManagerImpl.currentDevID,
            RobotManagerImpl.devType,
            RobotManagerImpl.listType,
            robotControlGet
        )
    if (robotControlRes.error == 0) {
        val robotControlResBean =
                TPGson.fromJson(
                    robotControlRes.data,
                    RobotControlResBean::class.java
                )
        val robotWifiEnhance = RobotWifiEnhanceBean()
        // If the reply lacks wifiEnhance, a fresh default bean still replaces the cached one.
        robotControlResBean?.robotControl?.wifiEnhance?.let {
            // Only the exact string on counts as enabled. A missing enhanceCondition falls back to
            // 1.
            robotWifiEnhance.enabled = it.enabled == "on"
            robotWifiEnhance.enhanceCondition = it.enhanceCondition ?: 1
        }
        RobotState.getInstance().wifiEnhance = robotWifiEnhance
    }
    withContext(Dispatchers.Main) {
        callback.onFinish(robotControlRes.error)
    }
}
