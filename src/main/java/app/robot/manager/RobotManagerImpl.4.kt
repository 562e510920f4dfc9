/*
 * Fetches robot settings through TPDeviceInfoStorageContext, parses the replies into beans stored
 * in RobotState.instance, and reports each result code to a RobotControlCallback. Every method
 * does its request in the caller's coroutine context and switches to Dispatchers.Main only to call
 * onFinish. Appointment and forbid-zone replies share one shape: robotControl maps the requested
 * key to a list of maps, each holding an entry named by a prefix plus a numeric suffix. Shared
 * state (the appointments list and the forbidZones map keyed by map id) changes only when the
 * reply error is 0.
 */
package app.robot.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotAppointmentBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlGet
import com.jaltatia.tprobotimplmodule.bean.protocolbean.RobotControlResMapListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun devSetPassword(
        devId: String,
        devType: Int,
        userName: String,
        password: String,
        callback: RobotControlCallback
    ) {
        // The returned error code goes straight to the callback and nothing here branches on it.
        val error = TPDeviceInfoStorageContext.setFromPluginDeviceInfo(
            devID = devId,
            devType = devType,
            userName = userName,
            password = password
        )
        // The callback runs on the main thread only after the storage call has returned.
        withContext(Dispatchers.Main) {
            callback.onFinish(error)
        }
    }



    //预约相关
    private suspend fun devAppointmentInfo(callback: RobotControlCallback) {
        // Only the "appointment_time" key is requested, and the reply is read back under that same
        // key below.
        val commonGetBean = CommonGetBean(commonGetVal = arrayListOf("appointment_time"))
        val robotControlGet = RobotControlGet(robotControl = commonGetBean)

        val response =
            TPDeviceInfoStorageContext.requestRobotControl(currentDevID, devType, listType, robotControlGet)

        // On a nonzero error the stored appointments are left as they were, but the callback still
        // receives the error.
        if (response.error == 0) {
            val bean =
                TPGson.fromJson(response.data, RobotControlResMapListBean::class.java)

            val appointmentKey = "appointment_time"
            val appointmentDetailPrefix = "appointment_time_"

            // Only the first entry in each map whose key starts with the prefix is used, and maps
            // without one are dropped by mapNotNull.
            val apps = bean?.robotControl?.get(appointmentKey)?.mapNotNull { newAppMap ->
                newAppMap.entries.find {
                    it.key.startsWith(appointmentDetailPrefix)
                }?.let { entry ->
                    try {
                        // The parsed number is discarded. This only checks that the suffix is an
                        // integer: "appointment_time_3" passes, while "appointment_time_x" throws
                        // and the item is skipped.
                        entry.key.substring(appointmentDetailPrefix.length).toInt()
                        //单个预约信息
                        val appInfoMap = entry.value

                        // 预约时间
                        val appPlanStrList: List<String> = (appInfoMap["plan"]?.decodeToUTF8() ?: "").split(",")
                        // These stay 0 unless plan splits into exactly two comma-separated parts.
                        // A missing plan gives "" and splits to [""] (size 1), so all three stay
                        // 0.
                        var appointmentEndTime = 0
                        var appointmentStartTime = 0
                        var dayOfWeekBits = 0
                        if (appPlanStrList.size == 2) {
                            dayOfWeekBits = appPlanStrList[1].toIntSafe()
                            // Start and end are taken only when parseTimeString yields exactly two
                            // values.
                            val appointmentStartEndTimeList = parseTimeString(appPlanStrList[0])
                            if (appointmentStartEndTimeList.size == 2) {
                                appointmentStartTime = appointmentStartEndTimeList[0]
                                appointmentEndTime = appointmentStartEndTimeList[1]
                            }
                        }
                        //预约Id
                        val appointmentID = appInfoMap["appointment_id"]?.toIntSafe() ?: 0
                        //清扫模式
                        val cleanMode = appInfoMap["clean_mode"]?.toIntSafe() ?: 0
                        //清扫区域Id列表
                        val cleanAreaIDList = parseIdList(appInfoMap["clean_area"] ?: "")
                        //是否启动
                        val enable = appInfoMap["enabled"] == "on"
                        //地图Id
                        val mapID = appInfoMap["map_id"]?.toIntSafe() ?: 0
                        //清扫参数
                        val cleanParameter = appInfoMap["clean_param"]?.toIntSafe() ?: 0

                        val cleanCountTement = appInfoMap["clean_times"]

                        // When clean_times is missing the count defaults to 1, unlike the other
                        // numeric fields, which default to 0.
                        val cleanCount = cleanCountTement?.toIntSafe() ?: 1

                        //拖地方法
                        val cleanMethod = appInfoMap["clean_method"]?.toIntSafe() ?: 0

                        // 吸力等级
                        val suctionLevel = suctionLevelValue(appInfoMap["suction"])

                        // 水量等级
                        val waterLevel = waterLevelValue(appInfoMap["water_yield"])
                        //拖地模式
                        val moppingMode = moppingModeValue(appInfoMap["mopping_mode"])

                        val robotAppointmentBean = RobotAppointmentBean(
                            appointmentID = appointmentID,
                            enable = enable,
                            appointmentStartTime = appointmentStartTime,
                            appointmentEndTime = appointmentEndTime,
                            dayOfWeekBits = dayOfWeekBits,
                            cleanMode = cleanMode,
                            cleanAreaIDList = cleanAreaIDList,
                            mapID = mapID,
                            cleanParameter = cleanParameter,
                            suctionLevel = suctionLevel,
                            waterLevel = waterLevel,
                            cleanCount = cleanCount,
                            cleanMethod = cleanMethod,
                            moppingMode = moppingMode

                        )

                        robotAppointmentBean
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                        // Returning null from the mapNotNull lambda drops just this appointment
                        // instead of aborting the whole list.
                        return@mapNotNull null
                    }
                }
            }
            // The list is cleared before refilling, so a reply with no appointments, or an
            // unparseable one (apps is null), leaves it empty.
            RobotState.instance.appointments.apply {
                clear()
                // Entries with ID 0 are excluded, including those whose appointment_id was missing
                // and defaulted to 0.
                apps?.filter { it.appointmentID != 0 }?.let { addAll(it) }
            }
        }
        // The callback gets response.error whether or not any appointment was parsed.
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }

    // 请求禁区数据
    private suspend fun devMapForbidInfo(mapId: Int, callback: RobotControlCallback) {
        // The same key is used for the request, for the reply lookup, and with "_" appended as the
        // item prefix.
        val keyPrefix = formatMapKey(mapId, "forbid_info")
        val commonGetBean = CommonGetBean(commonGetVal = arrayListOf(keyPrefix))
        val robotControlGet = RobotControlGet(robotControl = commonGetBean)
        val response = TPDeviceInfoStorageContext.requestRobotControl(currentDevID, devType, listType, robotControlGet)

        if (response.error == 0) {
            val bean = TPGson.fromJson(response.data, RobotControlResMapListBean::class.java)
            // The old zones are removed first, so a successful reply lacking the key leaves no
            // entry for mapId rather than stale data.
            RobotState.instance.forbidZones.remove(mapId) // 清除旧数据

            bean?.robotControl?.get(keyPrefix)?.let { forbidListMap ->
                val prefix="${keyPrefix}_"
                // Items without a prefixed entry, or with a non-integer suffix, are dropped before
                // the list is stored.
                RobotState.instance.forbidZones[mapId] = ArrayList(forbidListMap.mapNotNull { map ->
                    map.entries.find { it.key.startsWith(prefix) }?.let { entry ->
                        try {
                            // The value is unused and only validates the numeric suffix, as in the
                            // appointment parsing.
                            entry.key.substring(prefix.length).toInt()
                            val value = entry.value
                            RobotMapForbidInfoBean(
                                mapForbidArea = value["forbid_area_id"]?.toIntSafe() ?: 0,
                                pointUpperLeft = parsePointArray(value["point_upper_left"] ?: ""),
                                pointLowerLeft = parsePointArray(value["point_lower_left"] ?: ""),
                                pointUpperRight = parsePointArray(value["point_upper_right"] ?: ""),
                                pointLowerRight = parsePointArray(value["point_lower_right"] ?: "")
                            )
                        } catch (ex: NumberFormatException) {
                            ex.printStackTrace()
                            return@mapNotNull null
                        }
                    }
                })
            }
        }
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }

    /**
     * Only forwards the error code of an already obtained response to the main thread, and the
     * response data is ignored.
     */
    private suspend fun devCarpetAvoidCallback(
        callback: RobotControlCallback,
        response: DevResponse
    ) {
        withContext(Dispatchers.Main) { callback.onFinish(response.error) }
    }
