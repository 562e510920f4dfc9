/*
 * Sends a do command asking the current robot to merge two areas of one map. It then passes the
 * response to MergeMapAreaFinish on the main dispatcher. No local map state is changed, and only
 * the error code reaches the callback.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotMergeMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.MergeMapAreaBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlDo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MergeMapAreaCoroutine(
    private val mapID: Int,
    private val bean: RobotMergeMapAreaBean,
    private val callback: RobotControlCallback
) {
    suspend fun run() {
        // Only areaOneID and areaTwoID are taken from the bean; the map ID comes from the separate
        // constructor argument.
        val commandDo = RobotControlDo(
            robotControl = RobotControlBean(
                mergeMapArea = MergeMapAreaBean(
                    mapID,
                    bean.areaOneID, bean.areaTwoID
                )
            )
        )
        // The target device is whichever one RobotManagerImpl holds when this line runs.
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            RobotManagerImpl.currentDevID,
            RobotManagerImpl.devType,
            RobotManagerImpl.listType,
            commandDo
        )
        // Report the result on the main thread
        withContext(Dispatchers.Main) {
            MergeMapAreaFinish(callback, response).run()
        }
    }
}
