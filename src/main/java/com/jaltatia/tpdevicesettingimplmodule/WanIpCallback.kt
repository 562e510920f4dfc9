/*
 * Receives WAN status for one device channel, extracts the WAN IP and caches it under the device's
 * cloud ID before passing it to the callback.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.WanStatusCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.WanStatusBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.DeviceForCover

internal class WanIpCallback(
    private val deviceId: Long,
    private val channel: Int,
    private val callback: (String) -> Unit,
) : WanStatusCallback {

    override fun onLoading() {

    }

    override fun onWanStatus(response: DevResponse, wanStatusBean: WanStatusBean) {
        // Any error yields an empty IP rather than reading the bean.
        val wanIp = if (response.error == 0) {
            wanStatusBean.getWanStatusIp()
        } else {
            ""
        }
        // Only a nonempty IP is saved, so failures or a missing IP leave any previously stored
        // value untouched.
        if (wanIp.isNotEmpty()) {
            val deviceForCover: DeviceForCover =
                DeviceSettingManagerImpl.getDeviceSetting(deviceId, channel)
            SettingManagerContext.saveWanIp(deviceForCover.cloudDeviceID, channel, wanIp)
        }
        // The callback is always invoked, and gets an empty string when no IP was obtained.
        callback.invoke(wanIp)
    }
}
