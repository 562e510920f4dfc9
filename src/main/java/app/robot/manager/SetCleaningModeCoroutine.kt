/*
 * Builds and sends a cleaning-mode command from a RobotCleaningModeBean. The integer mode is
 * mapped to a protocol mode string, and area IDs or marquee points are filled only for the modes
 * that use them. The resulting do-request goes to the current device, and its error code is passed
 * to the callback on the main thread.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CleaningModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setCleaningMode(bean: RobotCleaningModeBean, callback: RobotControlCallback) {
    val cleaningModeBean = CleaningModeBean()
    // newMapFlag is set only when newMap is true; otherwise it keeps the CleaningModeBean default.
    if (bean.newMap) {
        cleaningModeBean.newMapFlag = 1
    }
    // Modes 0 to 5 each map to a fixed string, and any other value, such as -1 or 6, sends "stop".
    cleaningModeBean.mode = when (bean.mode) {
        0 -> "auto_clean"
        1 -> {
            cleaningModeBean.areaCleanID = RobotManagerImpl.toIdListString(bean.areaIDList)
            "area_clean"
        }
        2 -> {
            val pointCleanMode = "point_clean"
            cleaningModeBean.cleanAreaPointOne =
                RobotManagerImpl.formatPointArray(bean.marqueePointOne)
            cleaningModeBean.cleanAreaPointTwo =
                RobotManagerImpl.formatPointArray(bean.marqueePointTwo)
            pointCleanMode
        }
        3 -> "part_clean"
        4 -> "fast_map"
        5 -> "pause"
        else -> "stop"
    }

    val request = RobotControlDo(
        RobotControlBean(
            cleaningMode = cleaningModeBean
        )
    )
    val responseGot = TPDeviceInfoStorageContext.sendDeviceRequest(
        RobotManagerImpl.currentDevID,
        RobotManagerImpl.devType,
        RobotManagerImpl.listType,
        request
    )
    withContext(Dispatchers.Main) {
        callback.onFinish(responseGot.error)
    }
}
