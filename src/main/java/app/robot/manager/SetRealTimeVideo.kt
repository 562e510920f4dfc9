/*
 * Sends a real-time video value to a device named by id, type and list type, instead of the
 * current device held in RobotManagerImpl, and then reports the error code to the callback on the
 * main dispatcher.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RealTimeVideoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * set real time video
 */
internal class SetRealTimeVideo(
    private val videoValue: Int,
    private val devId: String,
    private val devType: Int,
    private val listType: Int,
    private val callback: RobotControlCallback
) {

    suspend operator fun invoke() {
        // videoValue is passed through unchanged. No range check happens here.
        val setRealTimeVideo = RealTimeVideoBean(videoValue)

        val robotControl = RobotControlBean(
            realTimeVideo = setRealTimeVideo
        )

        val setModel = RobotControlSet(robotControl = robotControl)

        // The target comes from the constructor, so this can address a device other than the
        // current one.
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            devId,
            devType,
            listType,
            setModel
        )

        // onFinish runs on the main dispatcher even when the error code is not 0.
        withContext(Dispatchers.Main) {
            SetRealTimeVideoCallback(
                callback, devResponse
            ).invoke()
        }
    }
}
