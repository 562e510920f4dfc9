/*
 * Asks the device for the message push plan of every id in channelIds in a single request. It
 * decodes each section into a PlanBean and stores it in SettingManagerContext's push-plan map,
 * then reports the raw response on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanGet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the message push plan of each channel and caches it in SettingManagerContext.
suspend fun msgPushPlanInfoCoroutine(channelTDevId: String, channelId: Int, channelIds: IntArray, callback: (DevResponse) -> Unit){
    // -1 is passed in the same slot that sendSettingRequest gets below.
    val setting = DeviceSettingManager.getDeviceForSetting(channelTDevId, -1, channelId)
    val msgPushPlanGet  = MsgPushPlanGet()
    val arrayList: ArrayList<String> = ArrayList()
    // Section names are added in channelIds order; the reply is later matched back to the names by
    // that index.
    for (id in channelIds) {
        arrayList.add(
            TPDeviceInfoStorageContext.getChannelSectionName(id,
            "chn1_msg_push_plan", setting.isNVR, setting.isMultiSensorIPC)
        )
    }
    msgPushPlanGet.msgPushPlan = CommonGetBean(arrayList)
    val response = TPDeviceInfoStorageContext.sendSettingRequest(channelTDevId, -1, channelId, msgPushPlanGet)
    withContext(Dispatchers.Main) {
        // An error of 0 or above counts as success; on a negative error nothing is cached, but the
        // callback still runs.
        if (response.error >= 0) {
            // A null parse result skips caching entirely.
            val msgPushPlan = TPGson.fromJson(response.data, MsgPushPlan::class.java)
            msgPushPlan?.let {
                channelIds.forEachIndexed { index, _ ->
                    val name = arrayList.getOrNull(index)
                    name?.let { n ->
                        val bean = it.msgPushPlan?.get(n)
                        val pushPlan = bean?.pushPlan
                        // The write is skipped if the map is null. For example, pushPlan null and
                        // enabled "off" store PlanBean("", 0); only enabled exactly "on" gives 1.
                        SettingManagerContext.getMsgPushPlanMap()?.set(
                            n,
                            PlanBean(
                                if (pushPlan.isNullOrEmpty()) "" else pushPlan.decodeToUTF8(),
                                if (bean?.enabled == "on") 1 else 0
                            )
                        )
                    }
                }
            }
        }

        // Runs on Main for success and failure alike, after any caching has finished.
        callback.invoke(response)
    }
}
