/*
 * Asks the device for its cleaning_mode setting and turns the reply into a RobotCleaningModeBean.
 * The bean holds an integer mode and, for area or point cleaning, the parsed area IDs or points.
 * It is stored per device through RobotManagerImpl.storeCleaningMode. The request runs on the
 * caller's dispatcher, and only the final callback is moved to the main thread.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getCleaningModeCoroutine(
    devID: String,
    devType: Int,
    listType: Int,
    callback: RobotControlCallback
) {
    // The get request names only the cleaning_mode field, so only robotControl.cleaningMode of the
    // reply is read.
    val robotControlGet =
        RobotControlGet(
            CommonGetBean(arrayListOf("cleaning_mode"))
        )
    val robotControlRes =
        TPDeviceInfoStorageContext.sendDeviceRequest(
            devID,
            devType,
            listType,
            robotControlGet
        )
    // On a nonzero error nothing is parsed or stored, but the callback below still receives that
    // error.
    if (robotControlRes.error == 0) {
        val robotControlResBean =
            TPGson.fromJson(
                robotControlRes.data,
                RobotControlResBean::class.java
            )
        val cleaningModeBeanApp = RobotCleaningModeBean()
        // If the reply has no cleaningMode object, the bean is stored with whatever mode its
        // constructor sets.
        if (robotControlResBean?.robotControl?.cleaningMode != null) {
            if (robotControlResBean.robotControl?.cleaningMode?.mode != null) {
                // The string modes map to 1 for area_clean, 2 for point_clean, 3 for part_clean
                // and 4 for fast_map. An unknown string and a missing mode both give 0.
                when (robotControlResBean.robotControl?.cleaningMode?.mode) {
                    "area_clean" -> {
                        cleaningModeBeanApp.mode = 1
                        // A missing areaCleanID is parsed as an empty string rather than null, so
                        // area_clean with no IDs still sets mode 1.
                        cleaningModeBeanApp.areaIDList =
                            RobotManagerImpl
                                .parseIdList(
                                    robotControlResBean.robotControl?.cleaningMode?.areaCleanID ?: ""
                                )
                    }
                    "point_clean" -> {
                        cleaningModeBeanApp.mode = 2
                        // Point cleaning keeps two points, each parsed from its own string. A
                        // missing one is parsed from an empty string.
                        cleaningModeBeanApp.marqueePointOne =
                            RobotManagerImpl
                                .parsePointArray(
                                    robotControlResBean.robotControl?.cleaningMode?.cleanAreaPointOne
                                        ?: ""
                                )
                        cleaningModeBeanApp.marqueePointTwo =
                            RobotManagerImpl
                                .parsePointArray(
                                    robotControlResBean.robotControl?.cleaningMode?.cleanAreaPointTwo
                                        ?: ""
                                )
                    }
                    "part_clean" -> {
                        cleaningModeBeanApp.mode = 3
                    }
                    "fast_map" -> {
                        cleaningModeBeanApp.mode = 4
                    }
                    else -> {
                        cleaningModeBeanApp.mode = 0
                    }
                }
            } else {
                cleaningModeBeanApp.mode = 0
            }
        }
        RobotManagerImpl.storeCleaningMode(devID, cleaningModeBeanApp)
    }
    // The result is delivered on the main thread whether the request succeeded or not.
    withContext(Dispatchers.Main) {
        callback.onFinish(robotControlRes.error)
    }
}
