package app.devicesetting

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDevTimeMiniatureStatusResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.CheckDeviceTimeMiniatureReq
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import request.RequestHelper

/**
 * Whether the cloud keeps time-lapse miniatures of a channel: the same cloud request as
 * SettingTimeMiniatureImpl's status read (/tcss/timeMiniature/v1/ getTimeMiniatureSetting; a
 * negative channel is sent as 0), answered as on/off. That implementation adds the share
 * service's request headers and waits for them (ShareService.getCloudReqHeader).
 */
object CloudTimeMiniatureRepository {
    fun getMiniatureStatus(scope: CoroutineScope, deviceId: String, channelId: Int, callback: (Int, Boolean) -> Unit) {
        RequestHelper.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/timeMiniature/v1/", "getTimeMiniatureSetting",
                    CheckDeviceTimeMiniatureReq(deviceId, channelId.coerceAtLeast(0)), "service.bizCloud"
                )
            },
            onSuccess = { result ->
                val status = if (result.first == 0) TPGson.fromJson(result.second, CheckDevTimeMiniatureStatusResponse::class.java) else null
                callback(result.first, status?.isTimeMiniatureOpen == true)
            },
            onError = { callback(it, false) }
        )
    }
}
