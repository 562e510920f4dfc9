/*
 * Reads a device's WAN status. It looks up the device setting by id and channel, sends a
 * wan_status network get request, and parses a successful reply into a WanStatusBean. It then
 * delivers the response and the bean together on the main dispatcher. When the error is nonzero,
 * the bean arrives as freshly constructed, so callbacks must check the response error before
 * reading its fields.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.WanStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NetworkGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WanStatusGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WanStatusFetchTask(
        private val id: Long,
        private val channel: Int,
        private val callback: WanStatusCallback
) {
    suspend fun run() {
        val devInfo = DeviceSettingManager.getDeviceSettingById(id, channel, -1)
        val networkGet = NetworkGet("wan_status")
        val wanStatusGet = WanStatusGet(networkGet)
        val wanStatusBean = WanStatusBean()
        // Only devID is used from the looked-up setting; channel is passed in the slot where
        // FaceComparisonSetRequestTask puts its request channel, with -1 in the channel slot.
        val devResponse = TPDeviceInfoStorageContext.sendRequest(devInfo.devID,
                -1, channel, wanStatusGet, needDecrypt = false)
        if (devResponse.error == 0) {
            // Each field falls back to an empty string when parsing gives null or any level of
            // netWork.wanStatus is missing, so a success without WAN data yields four empty
            // strings.
            val fromJson = TPGson.fromJson(devResponse.data, SettingInfoBean::class.java)
            wanStatusBean.wanStatusIp = fromJson?.netWork?.wanStatus?.ipAddr ?: ""
            wanStatusBean.wanStatusNetMask = fromJson?.netWork?.wanStatus?.netmask ?: ""
            wanStatusBean.wanStatusGateWay = fromJson?.netWork?.wanStatus?.gateway ?: ""
            wanStatusBean.wanStatusDNS = fromJson?.netWork?.wanStatus?.priDns ?: ""
        }
        // Delivery happens on success and on failure alike, always on the main thread.
        withContext(Dispatchers.Main) {
            WanStatusDeliverTask(callback, devResponse, wanStatusBean).run()
        }
    }
}
