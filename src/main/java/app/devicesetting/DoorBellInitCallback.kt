/*
 * Saving happens only when error is 0 and every level of
 * doorBellRing.essentialInitialize.initializeStatus is present; the wrapped callback gets the same
 * response object either way, and loading events pass straight through.
 */
package app.devicesetting

import app.filter.codes.ServiceLocator
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DoorBellResponseBean

/**
 * 门铃初始化回调。
 * 解析门铃初始化状态并保存，然后转交原始回调。
 */
internal class DoorBellInitCallback(
    private val callback: DevCallback,
    private val deviceId: String,
    private val channelId: Int,
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val responseBean = TPGson.fromJson<DoorBellResponseBean>(
                response.data, DoorBellResponseBean::class.java
            )
            if (responseBean != null) {
                val initStatus = responseBean.doorBellRing
                    ?.essentialInitialize?.initializeStatus
                if (initStatus != null) {
                    ServiceLocator.getDeviceAddService()
                        .setInitStatus(deviceId, channelId, initStatus.toInt() == 1)
                }
            }
        }
        // Called after saving, so the status is stored before the wrapped callback runs.
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
