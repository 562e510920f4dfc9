/*
 * Decorates a DevCallback for a detection settings response. On error 0 it takes the notify_list
 * entry under packageDetection, parses it as a smart notify list, and caches whether pushes are on
 * under this device, channel and sub id. The wrapped callback then gets every response, success or
 * not.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DetectionCommInfos
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class NotifyListCallback(
    private val callback: DevCallback,
    private val deviceId: String,
    private val channelId: Int,
    private val subId: Int
) : DevCallback {
    override fun onLoading() {
        callback.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val commInfos = TPGson.fromJson<DetectionCommInfos>(response.data, DetectionCommInfos::class.java)
            // The toJson and fromJson round trip turns the loosely typed map entry into a bean. A
            // missing entry skips the cache write.
            commInfos?.packageDetection?.get("notify_list")?.let { rawData ->
                val smartNotifyListBean = TPGson.fromJson<SmartNotifyListBean>(
                    TPGson.toJson(rawData),
                    SmartNotifyListBean::class.java
                )
                // Only the exact value "on" counts as enabled, so a null parse stores false. The
                // write is skipped when the map is null.
                SettingManagerContext.getNotifyListMap()?.put(
                    // key of the package detection notify list
                    DetectionKeyProvider.getDetectionKey(deviceId, channelId, subId, 31),
                    DetectionNotifyListBean(smartNotifyListBean?.msgPushEnabled.equals("on"))
                )
            }
        }
        callback.onResponse(response)
    }
}
