/*
 * Reads and writes the cloud-storage upload schedule of one device channel through device
 * requests. Both methods build the same multi-sensor key, send a bean through
 * SettingManagerContext.sendDevRequestInScope, and wrap the caller's DevCallback. The wrapper
 * forwards onLoading as is. On error 0 it first updates the cached plan in SettingManagerContext,
 * and in every case it then forwards the response. The cache is therefore already current when the
 * caller's onResponse runs.
 */
package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageNameBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudStorageSetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope

internal object CloudStoragePlanManager : BaseApi {
    fun loadCloudPlan(scope: CoroutineScope, devId: String, channelId: Int, channelType: Int, loadCallback: DevCallback) {
        // The key comes from the device, channel, channel type and the fixed section name. The
        // same arguments are used when saving, so load and save address one entry, and the
        // response map is looked up by this key.
        val multiSensorName = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, channelType, false,
            "chn1_cstg_upload_plan"
        )
        val tpCloudCmdSetParamsBean = CloudStorageGetBean(CloudStorageNameBean(multiSensorName))
        SettingManagerContext.sendDevRequestInScope(scope, devId,
            channelId,
            channelType,
            tpCloudCmdSetParamsBean,
            false,
            callback = object : DevCallback {
                override fun onLoading() {
                    loadCallback.onLoading()
                }

                override fun onResponse(response: DevResponse) {
                    // Non-zero errors skip the cache and are forwarded unchanged.
                    if (response.error == 0) {
                        val bean: CloudStorageResponseBean? =
                            TPGson.fromJson(response.data, CloudStorageResponseBean::class.java)
                        if (bean != null) {
                            val cloudStorage = bean.cloudStorage
                            if (cloudStorage != null) {
                                // These defaults mean a response without an entry for this key
                                // caches an empty plan that is off. This only happens when
                                // cloudStorage itself is present.
                                var alarmTimeList = ArrayList<RecordPlanBean>()
                                var isOn = false
                                val innerCloudStorageBean = cloudStorage[multiSensorName]
                                if (cloudStorage.containsKey(multiSensorName) && innerCloudStorageBean != null) {
                                    alarmTimeList =
                                        SettingUtil.parseRecordPlanList(innerCloudStorageBean)
                                    // Only the exact string "on" counts as enabled; any other
                                    // value is treated as off.
                                    isOn = innerCloudStorageBean.enabled == "on"
                                }
                                SettingManagerContext.updateCloudStoragePlan(
                                    devId,
                                    channelId,
                                    channelType,
                                    alarmTimeList,
                                    isOn
                                )
                            }
                        }
                    }
                    // This call runs after any cache update and whatever the error code.
                    loadCallback.onResponse(response)
                }
            }
        )
    }

    fun saveCloudPlan(scope: CoroutineScope, devId: String, channelId: Int, channelType: Int,
                      alarmTimeList: ArrayList<RecordPlanBean>, enabled: Boolean, loadCallback: DevCallback) {
        val timeSchedule = DeviceSettingHelper.buildCommonSchedule(alarmTimeList, true)
        // Written as "on"/"off" so that the load path's comparison with "on" reads it back.
        timeSchedule.enabled = if (enabled) "on" else "off"
        val multiSensorName = TPDeviceInfoStorageContext.buildMultiSensorName(devId,
            channelId, channelType, false, "chn1_cstg_upload_plan")
        // The set bean carries a single entry keyed by the same multi-sensor name that
        // loadCloudPlan queries.
        val commonScheduleMap: Map<String, CommonSchedule> =
            mapOf(
                Pair(
                    multiSensorName,
                    timeSchedule
                )
            )
        val tpCloudCmdSetParamsBean = CloudStorageSetBean(commonScheduleMap)
        SettingManagerContext.sendDevRequestInScope(
            scope,
            devId,
            channelId,
            channelType,
            tpCloudCmdSetParamsBean,
            false,
            callback = object : DevCallback {
                override fun onLoading() {
                    loadCallback.onLoading()
                }

                override fun onResponse(response: DevResponse) {
                    if (response.error == 0) {
                        // The cache takes the list and flag the caller passed in, not values read
                        // back from the device. It changes only when the device reports error 0.
                        SettingManagerContext.updateCloudStoragePlan(
                            devId,
                            channelId,
                            channelType,
                            alarmTimeList,
                            enabled
                        )
                    }
                    loadCallback.onResponse(response)
                }
            }
        )
    }
}
