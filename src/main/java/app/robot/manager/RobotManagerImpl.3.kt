package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.protocolbean.BarrierRecognitionBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.BreakpointCleanBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.MapCutMergeStateBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.SetMultiFloorsConfigBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.UpdateWifiMapBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object RobotManagerImpl : BaseManager() {

    suspend fun setBarrierRecognitionTask(enable: Boolean, callback: RobotControlCallback) {
        val barrierRecognition = BarrierRecognitionBean(
            state = if (enable) "on" else "off"
        )
        val data = RobotControlSet(RobotControlBean(barrierRecognition = barrierRecognition))
        val resp =
            TPDeviceInfoStorageContext.G0(devID, devType, listType, data)
        // Only the callback runs on Main; the request runs on the caller's dispatcher.
        withContext(Dispatchers.Main) { callback.onFinish(resp.error) }
    }

    /**
     * devID, devType and listType are parameters here and shadow the properties of the same names
     * used by the other tasks.
     */
    suspend fun setMultiFloorsTask(enable: Boolean, floor: Int?, devID: String, devType: Int, listType: Int, callback: RobotControlCallback) {
        val multiFloorsConfig = SetMultiFloorsConfigBean(
            state = if(enable) "on" else "off",
            floor = floor
        )
        val data = RobotControlDo(
            RobotControlBean(
                setMultiFloorsConfig = multiFloorsConfig
            )
        )
        val resp = TPDeviceInfoStorageContext.G0(devID, devType, listType, data)

        withContext(Dispatchers.Main) {
            callback.onFinish(resp.error)
        }
    }

    suspend fun deleteWifiMapTask(mapID: Int,callback: RobotControlCallback){
        val updata = RobotControlDo(
            RobotControlBean(
            updateWifiMap= UpdateWifiMapBean(mapID))
        )
        val resp = TPDeviceInfoStorageContext.G0(devID, devType, listType, updata)
        withContext(Dispatchers.Main) {
            callback.onFinish(resp.error)
        }
    }

    // Polls the device every 500 ms for up to 5 seconds until the cut/merge state reports "done"
    suspend fun CoroutineScope.mapCutMergeStatePoller(callback: RobotControlCallback) {
        val resp = encodeRequest("get_map_cut_merge_state")
        var data = DevResponse()

        val start = System.currentTimeMillis()
        // The loop also stops when the scope is cancelled; if it never runs, the callback gets the
        // error of the empty DevResponse above.
        while (isActive && System.currentTimeMillis() - start < 5000) {
            data =
                TPDeviceInfoStorageContext.G0(devID, devType, listType, resp)
            // A failed request ends polling at once with no retry, and that error code goes to the
            // callback.
            if (data.error != 0)
                break

            // A null parse result counts as not done, so polling continues.
            val mapCutMergeResult = TPGson.fromJson(data.data, MapCutMergeStateBean::class.java)
            if (mapCutMergeResult?.state == "done") {
                RobotState.instance.cutMergeState.let {
                    it.state = 1
                    // A missing result is stored as 0.
                    it.result = mapCutMergeResult.result ?: 0
                }
                break
            }

            // Cleared on every round without "done", so state 1 marks only a completed cut/merge.
            RobotState.instance.cutMergeState.state = 0
            delay(500)
        }

        // On timeout the last reply had error 0, so the callback sees 0 just as on completion;
        // cutMergeState.state tells the two apart.
        withContext(Dispatchers.Main) {
            callback.onFinish(data.error)
        }
    }

    suspend fun setBreakpointCleanTask(enable: Boolean, callback: RobotControlCallback) {
        val breakpointCleanBean = BreakpointCleanBean(
            state = if (enable) "on" else "off"
        )
        val data = RobotControlSet(RobotControlBean(breakpointClean = breakpointCleanBean))
        val resp =
            TPDeviceInfoStorageContext.G0(devID, devType, listType, data)
        withContext(Dispatchers.Main) { callback.onFinish(resp.error) }
    }

}
