/*
 * Sends a command that turns carpet pressurize on or off on the current device and passes the
 * resulting error code to the callback on the main dispatcher. RobotState is not updated here, so
 * callers learn only success or failure through onFinish.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CarpetPressurizeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * set carpet pressurize
 */
internal class SetCarpetPressurize(
    private val open: Boolean,
    private val callback: RobotControlCallback
) {

    suspend operator fun invoke() {
        // The Boolean is sent as the string "on" or "off".
        val setOpen = if (open) "on" else "off"
        val setData = CarpetPressurizeBean(setOpen)

        // Only carpetPressurize is set. The other RobotControlBean fields keep their constructor
        // defaults.
        val robotControl =
            RobotControlBean(
                carpetPressurize = setData
            )

        val setModel = RobotControlSet(robotControl = robotControl)

        val manager = RobotManagerImpl
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            manager.currentDevID,
            manager.devType,
            manager.listType,
            setModel
        )

        // The callback runs whether or not the device accepted the command.
        withContext(Dispatchers.Main) {
            SetCarpetPressurizeCallback(
                callback, devResponse
            ).invoke()
        }
    }
}
