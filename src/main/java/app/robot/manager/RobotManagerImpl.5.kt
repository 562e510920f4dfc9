package app.robot.manager

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotMapWallInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CarpetAvoidBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CarpetMopRaiseBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.QuietModeBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResMapListBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RobotManagerImpl {

    /**
     * 设备/req，设置地毯规避请求
     *
     * @param isOpen 是否开启, true：开启1， false：关闭
     * @param callback 操作结果回调
     */
    suspend fun devReqSetCarpetAvoid(isOpen: Boolean, callback: RobotControlCallback) {
        // The device expects the strings "on" and "off", not a boolean.
        val status = if (isOpen) "on" else "off"
        val carpetAvoidBean = CarpetAvoidBean(status)

        val robotControlBean = RobotControlBean(carpetAvoid = carpetAvoidBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        val result = TPDeviceInfoStorageContext.sendDevRequest(
            mCurrentDevID,
            mDevType,
            mListType,
            robotControlSet
        )
        // The request runs in the caller's context. Only the callback switches to the main thread
        // and receives the raw error code.
        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，设置免打扰请求
     *
     * @param isOpen 是否开启, true：开启1， false：关闭
     * @param callback 操作结果回调
     */
    suspend fun devReqSetQuietMode(isOpen: Boolean, callback: RobotControlCallback) {
        val status = if (isOpen) "on" else "off"
        val quietModeBean = QuietModeBean(status)

        val robotControlBean = RobotControlBean(quietMode = quietModeBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        val result = TPDeviceInfoStorageContext.sendDevRequest(
            mCurrentDevID,
            mDevType,
            mListType,
            robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，获取后置传感器请求
     *
     * @param callback 操作结果回调
     */
    suspend fun devReqGetBarrierRecognition(callback: RobotControlCallback) {
        // Only the error code reaches the callback; the query result data is not passed on.
        val result = queryBarrierRecognition()

        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，获取地图虚拟墙信息请求
     *
     * @param mapId 待获取虚拟墙信息的地图id
     * @param callback 操作结果回调
     */
    suspend fun devReqGetMapWallInfo(mapId: Int, callback: RobotControlCallback) {
        val mapFlagArray = formatMapKey(mapId, "wall_info")
        val getBean = CommonGetBean(
            getArray = arrayListOf(
                mapFlagArray
            )
        )

        val robotControlGet = RobotControlGet(robotControl = getBean)

        val result = TPDeviceInfoStorageContext.sendDevRequest(
            mCurrentDevID,
            mDevType,
            mListType,
            robotControlGet
        )

        // The cache is touched only on error code 0. A failed request keeps the previously stored
        // walls for this map.
        if (result.error == 0) {
            val mapListBean = TPGson.fromJson(
                result.data,
                RobotControlResMapListBean::class.java
            )
            // 清除该地图已有的虚拟墙信息
            RobotDataManager.getInstance().wallInfos.remove(mapId)
            // 更新地图虚拟墙信息
            mapListBean?.robotControl?.let { robotControl ->
                robotControl[mapFlagArray]?.let { mapWallList ->
                    val wallKeyPrefix = mapFlagArray + "_"
                    // Cached walls for mapId were already cleared above, so an absent robotControl
                    // or key leaves no entry at all. A present but empty list stores an empty list
                    // instead.
                    RobotDataManager.getInstance().wallInfos[mapId] = ArrayList<RobotMapWallInfoBean>().apply {
                        for (data in mapWallList) {
                            // 每项只取第一个以前缀开头的键
                            for ((key, bean) in data) {
                                if (key.startsWith(wallKeyPrefix)) {
                                    // The toInt result is discarded; it only checks that the
                                    // suffix is numeric. With prefix P_, "P_2" is kept and "P_a"
                                    // throws and skips the item.
                                    try {
                                        // 前缀后须为数字序号
                                        key.substring(wallKeyPrefix.length).toInt()
                                        add(
                                            RobotMapWallInfoBean(
                                                wallId = bean["wall_id"]?.toIntSafe() ?: 0,
                                                wallPoint1 = parsePointArray(bean["wall_point_1"] ?: ""),
                                                wallPoint2 = parsePointArray(bean["wall_point_2"] ?: "")
                                            )
                                        )
                                    } catch (e: NumberFormatException) {
                                        e.printStackTrace()
                                    }
                                    // Stops at the first key with the prefix even if its suffix
                                    // was not numeric. That item is then dropped and later keys in
                                    // it are never tried.
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        // The callback runs on the main thread after the cache update, so it can read wallInfos
        // for mapId right away.
        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }

    /**
     * 设备/req，设置地毯抬升请求
     *
     * @param isOpen 是否开启, true：开启1， false：关闭
     * @param callback 操作结果回调
     */
    suspend fun devReqSetCarpetMopRaise(isOpen: Boolean, callback: RobotControlCallback) {
        val status = if (isOpen) "on" else "off"
        val carpetMopRaiseBean = CarpetMopRaiseBean(status)

        val robotControlBean = RobotControlBean(carpetMopRaise = carpetMopRaiseBean)
        val robotControlSet = RobotControlSet(robotControl = robotControlBean)

        val result = TPDeviceInfoStorageContext.sendDevRequest(
            mCurrentDevID,
            mDevType,
            mListType,
            robotControlSet
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(result.error)
        }
    }
}
