/*
 * Fetches the "current_map" data from one robot device, turns the JSON reply into a
 * RobotCurrentMapBean and stores it through RobotManagerImpl.storeCurrentMap. The map is parsed
 * and stored only when the response error is 0. The error code reaches the callback through
 * CurrentMapFinish on the main dispatcher whether or not the request succeeded.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CurrentMapCoroutine(
    private val devID: String,
    private val devType: Int,
    private val listType: Int,
    private val callback: RobotControlCallback
) {
    /**
     * Call from a coroutine; the request and parsing run on the caller's context, and only the
     * callback step switches to Main.
     */
    suspend fun run() {
        val request = RobotControlGet(
            CommonGetBean(
                arrayListOf(
                    "current_map"
                )
            )
        )
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            devID,
            devType,
            listType,
            request
        )
        // A nonzero error skips parsing and storing but still falls through to the callback below.
        if (response.error == 0) {
            val result = TPGson.fromJson(
                response.data,
                RobotControlResBean::class.java
            )
            // If the reply has no robotControl or currentMap, or fromJson returns null, this bean
            // is still passed to storeCurrentMap with its default fields.
            val target = RobotCurrentMapBean()
            result?.robotControl?.currentMap?.let { currentMap ->
                // -3 is used when the device reports no map ID
                target.mapID = currentMap.mapID?.toInt() ?: -3
                val mapNum = currentMap.mapNum?.toInt()
                // The list fields are filled only when mapNum is present and above zero; for
                // example, a mapNum of 0 stores the count 0 and leaves the lists at their
                // defaults.
                if (mapNum != null) {
                    target.mapNum = mapNum
                    if (mapNum > 0) {
                        // A missing field is parsed as an empty string rather than skipped.
                        target.allMapID =
                            RobotManagerImpl.parseIdList(currentMap.allMapID ?: "")
                        target.allMapName =
                            RobotManagerImpl.parseNameMap(currentMap.mapName ?: "")
                        target.allUpdateTime =
                            RobotManagerImpl.parseTimeMap(currentMap.updateTime ?: "")
                        target.allMapUUID =
                            RobotManagerImpl.parseTimeMap(currentMap.fileUpdateTime ?: "")
                    }
                }
            }
            RobotManagerImpl.storeCurrentMap(devID, target)
        }
        // Report the result on the main thread
        withContext(Dispatchers.Main) {
            CurrentMapFinish(callback, response).run()
        }
    }
}
