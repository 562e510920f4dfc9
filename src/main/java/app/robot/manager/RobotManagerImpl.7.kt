package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.AudioConfigResBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CornerDetailCleanBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResMapListBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet
import com.jaltatia.tprobotimplmodule.manager.BarrierImageDownloadCallback
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RobotManagerImpl {

    private suspend fun cleanLogDetailLoader(callback: RobotControlCallback) {
        val keys =
            arrayListOf("clean_log_detail")
        val params = CommonGetBean(
            table = keys
        )

        val request = RobotControlGet(params)
        val devResponse = TPDeviceInfoStorageContext.requestDevice(
            getCurrentDevID(),
            getDevType(),
            getListType(),
            request
        )
        // A non-zero error skips parsing and leaves cleanLogDetails as it was. The error code is
        // still passed to the callback below.
        if(devResponse.error == 0){
            val response = TPGson.fromJson(devResponse.data, RobotControlResMapListBean::class.java)
            // The shared list is emptied before parsing when the request succeeds. A response with
            // no robotControl or no clean_log_detail key therefore leaves it empty instead of
            // keeping earlier entries.
            RobotState.getInstance().cleanLogDetails.clear()
            response?.robotControl?.let {
                it["clean_log_detail"]?.let {
                    val prefix = "clean_log_detail_"
                    val cleanLogDetails = arrayListOf<RobotCleanLogDetailBean>()
                    for (item in it) {
                        // Each item maps keys to detail maps. Only the first key starting with the
                        // prefix is used, and the rest of that item is ignored even when that
                        // entry fails to parse.
                        for ((k, v) in item) {
                            if (k.startsWith(prefix)) {
                                try {
                                    // The suffix must be an integer, so "clean_log_detail_3" gives
                                    // 3, while "clean_log_detail_x" throws and that item adds no
                                    // entry. start_time is read with toLong rather than toIntSafe,
                                    // so a non-numeric start_time drops the entry in the same way.
                                    val suffix = k.substring(prefix.length).toInt()
                                    cleanLogDetails.add(RobotCleanLogDetailBean(
                                        logId = v["log_id"]?.toIntSafe() ?: 0,
                                        cleanArea = v["clean_area"]?.toIntSafe() ?: 0,
                                        cleanTime = v["clean_time"]?.toIntSafe() ?: 0,
                                        startTime = v["start_time"]?.toLong() ?: 0,
                                        cleanMode = when (v["clean_mode"]) {
                                            "auto_clean" -> 0
                                            "area_clean" -> 1
                                            "point_clean" -> 2
                                            "part_clean" -> 3
                                            else -> 0
                                        },
                                        cleanResult = v["clean_result"]?.toIntSafe() ?: 0,
                                        failCause = v["fail_cause"]?.toIntSafe() ?: 0,
                                        startMode = v["start_mode"]?.toIntSafe() ?: 0,
                                        mapID = v["map_id"]?.toIntSafe() ?: 0,
                                        fileID = v["file_id"] ?: "",
                                        avoidCarpet = v["enabled"] == "on",
                                        barrierNum = v["barrier_num"]?.toIntSafe() ?: 0,
                                        cleanMethod = v["clean_method"]?.toIntSafe() ?: 0,
                                        cleanParam = v["clean_param"]?.toIntSafe() ?: 0,
                                        virtualWalls = parseWithMapper(
                                            v["virtual_wall"] ?: "", CleanLogDetailVirtualWallMapper(this)),
                                        forbidAreas = parseWithMapper(
                                            v["forbid_area"] ?: "", CleanLogDetailForbidAreaMapper(this)),
                                        barriers = parseWithMapper(
                                            v["barrier"] ?: "", CleanLogDetailBarrierMapper(this))
                                    ))
                                } catch (e: NumberFormatException) {
                                    // A bad number skips only this item, and the outer loop goes
                                    // on with the next one.
                                    e.printStackTrace()
                                }
                                // 每项只处理第一个匹配的条目
                                break
                            }
                        }
                    }
                    // The list is set once after all items are read, so it holds only the entries
                    // that parsed.
                    RobotState.getInstance().cleanLogDetails = cleanLogDetails
                }
            }
        }
        // The callback runs once per call on the main dispatcher. It gets the device error code, 0
        // on success, whether or not any log data was found.
        withContext(Dispatchers.Main) {
            callback.onFinish(devResponse.error)
        }
    }

    private suspend fun speakerVolumeLoader(callback: RobotControlCallback) {
        val keys = arrayListOf("speaker")
        val params = CommonGetBean(
            names = keys
        )
        val request = AudioConfigGet(params)
        val devResponse = TPDeviceInfoStorageContext.requestDevice(
            getCurrentDevID(),
            getDevType(),
            getListType(),
            request
        )
        if(devResponse.error == 0){
            val response = TPGson.fromJson(devResponse.data, AudioConfigResBean::class.java)
            response?.audioConfig?.let {
                it.speaker?.let {
                    // A missing volume is stored as 0.
                    RobotState.getInstance().setCleanProgress(it.volume?.toInt() ?: 0)
                }
            }
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(devResponse.error)
        }
    }

    private suspend fun cornerDetailCleanSetter(state: Boolean, callback: RobotControlCallback) {
        // The on_off field carries the strings "on" or "off" rather than a boolean.
        val cornerDetailCleanState = if (state) "on" else "off"
        val cornerDetailCleanBean = CornerDetailCleanBean(
            on_off = cornerDetailCleanState,
        )
        val robotControlBean = RobotControlBean(
            cornerDetailClean = cornerDetailCleanBean,
        )
        val robotControlSet = RobotControlSet(robotControlBean)
        val devResponse = TPDeviceInfoStorageContext.requestDevice(
            getCurrentDevID(),
            getDevType(),
            getListType(),
            robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(devResponse.error)
        }
    }

    // 下载请求障碍物图像数据回调转换适配器
    private class BarrierImageCallbackAdapter(private val callback: BarrierImageDownloadCallback): DownloadCallback {
        override fun onCallback(status: Int, errorCode: Int, progress: Long, currentPath: String) {
            val TAG = RobotManagerImpl.getLogTag()
            TPLog.d(TAG, "downloadReqBarrierImage onCallback "
                    + "status: " + status)
            // Only status 5 or 6 reaches the callback. Any other status, including progress
            // reports, is only logged.
            when (status) {
                5 -> {
                    TPLog.d(TAG, "downloadReqBarrierImage onCallback currentPath: $currentPath")
                    // Success reports error 0 together with the local file path.
                    callback.onFinish(0, currentPath)
                }
                6 -> {
                    //下载失败
                    callback.onFinish(errorCode, null)
                }
            }
        }
    }

    private suspend fun timingUpgradeFinish(callback: RobotControlCallback, devResponse: DevResponse){
        callback.onFinish(devResponse.error)
    }

    // 下载请求机器人清扫日志地图图像数据回调适配器
    private class RobotMapCallbackAdapter(private val callback: RobotMapDownloadCallback): DownloadCallback {
        override fun onCallback(status: Int, errorCode: Int, progress: Long, currentPath: String) {
            val TAG = RobotManagerImpl.getLogTag()
            TPLog.d(TAG, "downloadReqRobotCleanLogMap onCallback " +
                    "status: " + status)
            when (status) {
                5 -> {
                    try {
                        TPLog.d(TAG, "downloadReqRobotCleanLogMap onCallback currentPath: $currentPath")
                        // The downloaded file is read here inside the download callback. A read
                        // failure has no download error code, so it is reported as -1.
                        val fileMapData = TPFileUtils.readByteArrayFromFile(currentPath)
                        // The map bytes and the same callback are handed to parseMapData, with
                        // true as its flag.
                        RobotManagerImpl.parseMapData(fileMapData, true, callback)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        //下载到本地的数据读取失败
                        callback.onFinish(-1, null, null)
                    }
                }
                6 -> {
                    //下载失败
                    callback.onFinish(errorCode, null, null)
                }
            }
        }
    }
}
