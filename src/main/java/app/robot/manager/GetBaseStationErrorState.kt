/*
 * Requests the charge base work error state from the current device, stores its error type in the
 * shared RobotState when the request succeeds, and then reports the response's error code to the
 * caller's callback on the main dispatcher. The request and the state write run in the caller's
 * coroutine context. Only the callback switches dispatchers.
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

/**
 * get base station error state
 */
internal class GetBaseStationErrorState(
    private val callback: RobotControlCallback
) {

    suspend operator fun invoke() {
        val key = "charge_base_work_error_state"
        // The key is wrapped in a one-element list, so the reply is expected to hold only this
        // field.
        val commonGetKey = CommonGetBean(arrayListOf(key))

        val getModel = RobotControlGet(robotControl = commonGetKey)

        // Device id, type and list type are read from RobotManagerImpl when invoke runs, so the
        // request goes to whichever device is current at that moment.
        val manager = RobotManagerImpl
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            manager.currentDevID,
            manager.devType,
            manager.listType,
            getModel
        )

        val result = devResponse.error
        // The data is parsed only when the error is 0. On any other code, baseStationState keeps
        // its earlier value.
        if (result == 0) {
            val robotControl =
                TPGson.fromJson(devResponse.data, RobotControlResBean::class.java)
            // a missing error type is stored as 0
            val errorType =
                robotControl?.robotControl?.baseStationWorkErrorState?.errorType
            val state = RobotState.getInstance()
            state.baseStationState = errorType ?: 0
        }


        // The callback runs whether or not the request succeeded. The state is written first, so
        // onFinish can read the updated RobotState.
        withContext(Dispatchers.Main) {
            GetBaseStationErrorStateCallback(
                callback, devResponse
            ).invoke()
        }
    }
}
