/*
 * Sends a set command that turns the robot's hot-water wash mode on or off. It then hands the
 * response to HotWaterWashModeFinish on the main dispatcher, which updates the cached state and
 * reports the result.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.HotWaterWashModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HotWaterWashModeCoroutine(
    private val on: Boolean,
    private val callback: RobotControlCallback
) {
    suspend fun run() {
        // The Boolean becomes the protocol string, so true sends "on" and false sends "off".
        val state = if (on) "on" else "off"
        val method = RobotControlSet(
            RobotControlBean(
                hotWaterWashMode = HotWaterWashModeBean(state)
            )
        )
        // The device ID and types are read from RobotManagerImpl when the command is sent, not
        // when this object is built.
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            RobotManagerImpl.currentDevID,
            RobotManagerImpl.devType,
            RobotManagerImpl.listType,
            method
        )
        // Report the result on the main thread
        withContext(Dispatchers.Main) {
            HotWaterWashModeFinish(response, on, callback).run()
        }
    }
}
