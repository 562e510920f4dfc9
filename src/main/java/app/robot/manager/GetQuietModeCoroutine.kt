/*
 * Reads the robot's quiet mode from the current device into the shared RobotState. The reply is
 * parsed and stored only when the error code is 0, and the callback then gets that code on the
 * main thread, after the flag is updated.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getQuietMode(callback: RobotControlCallback) {
    val request = RobotControlGet(
        CommonGetBean(
            name = arrayListOf("quiet_mode")
        )
    )
    val response = TPDeviceInfoStorageContext.sendDeviceRequest(
        RobotManagerImpl.currentDevID,
        RobotManagerImpl.devType,
        RobotManagerImpl.listType,
        request
    )
    run {
        if (response.error == 0) {
            val robotControlResBean =
                TPGson.fromJson<RobotControlResBean>(response.data, RobotControlResBean::class.java)
            // A missing field anywhere in the parsed chain, or any value other than "on", stores
            // false.
            RobotState.instance.isQuietModeOn = robotControlResBean?.robotControl?.quietMode?.enabled == "on"
        }
    }
    withContext(Dispatchers.Main) {
        callback.onFinish(response.error)
    }
}
