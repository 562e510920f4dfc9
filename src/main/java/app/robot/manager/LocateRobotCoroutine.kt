/*
 * Asks the current robot device to run the "locate_robot" action, then reports the error code to
 * the callback on the main dispatcher through LocateRobotFinish.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocateRobotCoroutine(private val callback: RobotControlCallback) {
    suspend fun run() {
        val request = RobotManagerImpl.buildDoRequest("locate_robot")
        // The device ID and types are read from RobotManagerImpl at send time.
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            RobotManagerImpl.currentDevID,
            RobotManagerImpl.devType,
            RobotManagerImpl.listType,
            request
        )
        // Report the result on the main thread
        withContext(Dispatchers.Main) {
            LocateRobotFinish(callback, response).run()
        }
    }
}
