/*
 * Binds a router to a cloud account, then polls the device's bind status until it settles, and
 * reports one result code through finishCB on Dispatchers.Main. The bind request runs first, and
 * polling starts only when it returns 0. Each poll sends the same cloud_status query and reads
 * actionStatus from the parsed reply. Cancellation, or an exception from any call, ends the
 * function without invoking finishCB.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.filter.codes.ServiceLocator
import com.jaltatia.devicelistmanagerexport.service.DevInfoServiceForList
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RouterDevBindEntity
import com.jaltatia.text.string.toIntSafe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import n1.ARouter

suspend fun bindRouterAndCheck(coroutineScope: CoroutineScope, cloudDeviceID: String, deviceCloudAccount: String, deviceCloudPassword: String, finishCB: (errorCode: Int) -> Unit) {
    var result = ServiceLocator.getDeviceAddService().reqBindRouter(coroutineScope, cloudDeviceID, deviceCloudAccount, deviceCloudPassword)
    // Throws if the coroutine was cancelled during the bind request, so a cancelled caller gets no
    // callback.
    currentCoroutineContext().ensureActive()
    if (result != 0) {
        withContext(Dispatchers.Main) {
            finishCB(result)
        }
        return
    }
    // With the post-decrement, the loop runs at most 10 times (check goes 10 down to 1). Each
    // pending reply waits 1 s, the last one included.
    var check = 10
    val cloudStatusReq = "{\"method\": \"get\", \"cloud_status\": { \"name\": \"bind\"} }"
    while (check-- > 0) {
        val devResponse = TPDeviceInfoStorageContext.sendDevRequest(cloudDeviceID, -1, 1, cloudStatusReq)
        result = devResponse.error
        // A request error stops polling, and that code is reported unchanged.
        if (result != 0) {
            break
        }
        val routerDevBindEntity = TPGson.fromJson(devResponse.data, RouterDevBindEntity::class.java)
        // A reply that could not be parsed is reported as -1.
        if (routerDevBindEntity == null) {
            result = -1
            break
        } else if (routerDevBindEntity.cloudStatus.bind.actionStatus == "0") {
            // Status "0" ends polling with the device's errCode. A zero there becomes -1, so the
            // caller never reads this path as success.
            result = routerDevBindEntity.cloudStatus.bind.errCode.toIntSafe()
            if (result == 0) {
                result = -1
            }
            break
        } else if (routerDevBindEntity.cloudStatus.bind.actionStatus == "4") {
            // Status "4" is the only path that ends with result 0. It notifies the add service,
            // then looks the device up through ARouter.
            ServiceLocator.getDeviceAddService().onRouterBindSuccess(coroutineScope, cloudDeviceID)
            val deviceService = ARouter.c().a("/DevInfoManager/DevInfoForList").navigation() as DevInfoServiceForList
            val routerDevice = deviceService.getDeviceByChannel(cloudDeviceID, -1, 1)
            if (routerDevice.isSmbRouter && routerDevice.discoverFeatureType != 6 && routerDevice.isAppCloudIsolate) {
                // SMB 路由器且 APP 云隔离时，将数据管理开关设为"0"
                val cloudConfigReq = "{\"method\": \"set\", \"cloud_config\": { \"conf_mngt\": { \"config_save_type\": \"\", \"mngt_switch\": \"0\" } } }"
                // The response to this management-switch request is ignored, and the result stays
                // 0.
                TPDeviceInfoStorageContext.sendDevRequest(cloudDeviceID, -1, 1, cloudConfigReq)
            }
            result = 0
            break
        } else {
            // 仍在绑定中；若轮询次数用尽则按失败返回
            result = -1
            delay(1000)
        }
    }
    // Reached from every break and when the polls run out. In the second case the result is still
    // -1 from the last pending reply.
    withContext(Dispatchers.Main) {
        finishCB(result)
    }
}
