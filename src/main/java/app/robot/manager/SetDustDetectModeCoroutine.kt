/*
 * Turns dust detection on or off on the current device through a control set request, then reports
 * the response error code to the callback on the main thread.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.DustDetectModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RobotManagerImpl.setDustDetectModeCoroutine(enabled: Boolean, callback: RobotControlCallback) {
    // The flag is sent as the string "on" or "off" rather than a boolean.
    val state = if (enabled) "on" else "off"
    val set = RobotControlSet(RobotControlBean(dustDetectMode = DustDetectModeBean(state)))
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(
        currentDevID, devType, listType, set
    )
    withContext(Dispatchers.Main) {
        callback.onFinish(response.error)
    }
}
