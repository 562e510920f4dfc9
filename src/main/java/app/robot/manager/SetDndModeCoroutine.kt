/*
 * Converts the app's do-not-disturb plans into protocol DndModeBean entries and sends them to the
 * current device. They go as a single dnd_mode entry of a RobotControlDo request, and the error
 * code is then reported on the main thread. No local state is updated, even on success.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotDndModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.DndModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun setDndModeCoroutine(
    dndModeList: ArrayList<RobotDndModeBean>,
    callback: RobotControlCallback
) {
    val dndModeCache = ArrayList<DndModeBean>()
    dndModeCache.clear()
    dndModeList.forEach {
        // The range is start-end, each side built by formatTimeList from hour and minute. The plan
        // rule is then appended after a comma, giving start-end,rule.
        val startTime = RobotManagerImpl.formatTimeList(
            arrayListOf(
                it.planStartHour,
                it.planStartMinute
            )
        ) + "-" + RobotManagerImpl.formatTimeList(
            arrayListOf(
                it.planEndHour,
                it.planEndMinute
            )
        )
        dndModeCache.add(
            DndModeBean(
                it.dndID,
                if (it.isEnabled) {
                    "on"
                } else {
                    "off"
                },
                "$startTime,${it.planRule}"
            )
        )
    }
    val robotControlJsonMap = HashMap<String, Any?>()
    robotControlJsonMap.clear()
    // An empty input list still sends dnd_mode, holding an empty list.
    robotControlJsonMap["dnd_mode"] = dndModeCache

    val robotControlDo = RobotControlDo(robotControlJsonMap)
    val res = TPDeviceInfoStorageContext.sendDeviceRequest(
        RobotManagerImpl.currentDevID,
        RobotManagerImpl.devType,
        RobotManagerImpl.listType,
        robotControlDo
    )
    withContext(Dispatchers.Main) {
        callback.onFinish(res.error)
    }
}
