/*
 * Sends an OSD set request that turns the link-channel-to-device option on or off for one
 * channel's first label. It then reports the raw result to the callback on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChnLabelInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OsdSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun setNvrChnToDevLinkageEnabled(
    channel: Int,
    enabled: Boolean,
    deviceId: String,
    cloudDeviceType: Int,
    callback: DevCallback
) {
    // The key is one-based, so channel 0 becomes chn1_label_info_1; enabled maps to "on",
    // otherwise "off".
    val bean = OsdSet(mapOf(Pair("chn${channel + 1}_label_info_1", ChnLabelInfoBean(linkChnToDev = if (enabled) "on" else "off"))))
    val result = TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId,
        channel,
        cloudDeviceType,
        bean,
        false
    )
    withContext(Dispatchers.Main) {
        callback.onResponse(result)
    }
}
