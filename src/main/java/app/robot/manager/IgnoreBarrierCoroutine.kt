/*
 * Sends a control command carrying a barrier id and its ignore value to the current device, then
 * reports the response error code to the callback on the main thread.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.BarrierIgnoreBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RobotManagerImpl.ignoreBarrierCoroutine(barrierId: Int, ignoreValue: Int, callback: RobotControlCallback) {
    // This command is wrapped in RobotControlDo rather than RobotControlSet, unlike the dust
    // detect setter.
    val rcd = RobotControlDo(RobotControlBean(barrierIgnore = BarrierIgnoreBean(barrierId, ignoreValue)))
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(
        currentDevID, devType, listType, rcd
    )
    withContext(Dispatchers.Main) {
        callback.onFinish(response.error)
    }
}
