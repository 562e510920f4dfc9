/*
 * Queries the current device for its cleaning state and, only when the request succeeds, parses
 * the reply and stores its area, time and location in the RobotState singleton. The callback then
 * receives the response error code on the main thread, whether or not parsing happened.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotCleaningStateBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RobotManagerImpl.getCleaningStateCoroutine(callback: RobotControlCallback) {
    val get = RobotControlGet(CommonGetBean(listOf("cleaning_state")))
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(
        currentDevID, devType, listType, get
    )
    if (response.error == 0) {
        val beanMap: RobotControlResBean? = TPGson.fromJson(response.data, RobotControlResBean::class.java)
        // The state is replaced before parsing, so values from an earlier query never survive a
        // reply that lacks them.
        RobotState.getInstance().cleaningState = RobotCleaningStateBean()
        beanMap?.robotControl?.let { bean ->
            bean.cleaningState?.let { csBean ->
                RobotState.getInstance().cleaningState.cleaningArea = csBean.cleaningArea ?: 0
                RobotState.getInstance().cleaningState.cleaningTime = csBean.cleaningTime ?: 0
                RobotState.getInstance().cleaningState.location = parsePointArray(csBean.location ?: "")
            }
        }
    }
    // This runs even on failure, so the caller always hears back.
    withContext(Dispatchers.Main) {
        callback.onFinish(response.error)
    }
}
