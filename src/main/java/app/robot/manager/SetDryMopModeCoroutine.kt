/*
 * Sends a RobotControlSet that carries only the dry mop mode to the current device, then reports
 * the error code.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.DryMopBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setDryMopModeCoroutine(mode: Int, callback: RobotControlCallback) {
    val robotControlSet = RobotControlSet(
        RobotControlBean(
            dryMop = DryMopBean(mode)
        )
    )
    val robotControlRes =
        TPDeviceInfoStorageContext.sendDeviceRequest(
            RobotManagerImpl.currentDevID, RobotManagerImpl.devType, RobotManagerImpl.listType, robotControlSet
        )
    withContext(Dispatchers.Main) {
        // The mode is written into RobotState.waterLevel only after error 0. This happens on the
        // main thread before the callback, so the callback already sees the new value.
        if (robotControlRes.error == 0) {
            RobotState.getInstance().waterLevel = mode
        }
        callback.onFinish(robotControlRes.error)
    }
}
