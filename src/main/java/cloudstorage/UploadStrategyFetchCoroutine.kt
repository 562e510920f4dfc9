/*
 * Fetches a device's upload strategy, applies one channel's settings to CloudOrderManager, then
 * reports the response to the listener on the main dispatcher. The entry for the given type and
 * channel sets the order count from its upload mode. It also replaces the shared plan list with
 * one plan per idle hour, and a null idle-hour list leaves the plans empty.
 */
package cloudstorage

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpserviceimplmodule.bean.UploadStrategyGet
import com.jaltatia.tpserviceimplmodule.bean.UploadStrategyResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadStrategyFetchCoroutine(
    devId: String,
    channelId: Int,
    type: Int,
    listener: DeviceListListener
) {
    var rsp = TPDeviceInfoStorageContext.sendDeviceRequest(
        devId,
        -1,
        channelId,
        UploadStrategyGet(),
        false
    )
    if (rsp.error == 0) {
        val strategyResp = TPGson.fromJson(rsp.data, UploadStrategyResponse::class.java)
        if (strategyResp != null) {
            // For example, channelId 2 looks up key channel_2, and a missing type or channel
            // leaves the manager untouched.
            val strategyInfo =
                strategyResp.cloudStorage.uploadStrategy[type]?.get("channel_${channelId}")
            strategyInfo?.let { strategyInfoBean ->
                CloudOrderManager.setOrderCount(strategyInfoBean.uploadMode)
                with(CloudOrderManager.getPlans()) {
                    clear()
                    strategyInfoBean.idleHours?.forEach {
                        add(
                            PlanBean(
                                it,
                                0
                            )
                        )
                    }
                }
            }
        } else {
            // A body that fails to parse is reported as error -1, while a failed device request
            // passes its own response through.
            rsp = DevResponse(-1)
        }
    }
    withContext(Dispatchers.Main) {
        listener.onDeviceListResult(rsp)
    }
}
