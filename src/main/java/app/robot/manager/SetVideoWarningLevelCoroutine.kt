/*
 * Sends a set-request that changes the robot's video warning level on the current device, then
 * reports the device's error code to the callback on the main thread.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.VideoWarningBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setVideoWarningLevel(level: Int, callback: RobotControlCallback) {
    // Levels 0, 1 and 2 map to weak, medium and strong; any other value, such as 5 or -1, falls
    // back to weak rather than failing.
    val levelStr = when (level) {
        0 -> "weak"
        1 -> "medium"
        2 -> "strong"
        else -> "weak"
    }
    val request = RobotControlSet(
        RobotControlBean(
            videoWarning = VideoWarningBean(
                level = levelStr
            )
        )
    )
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(
        RobotManagerImpl.currentDevID,
        RobotManagerImpl.devType,
        RobotManagerImpl.listType,
        request
    )
    withContext(Dispatchers.Main) {
        callback.onFinish(response.error)
    }
}
