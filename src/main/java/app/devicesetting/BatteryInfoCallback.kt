/*
 * Handles a device reply about battery info: when its JSON marks the info valid, the caller's
 * callback is passed to DoorbellSettingManager.forwardBatteryInfoFetch together with the scope,
 * device, channel and list index; otherwise the callback is answered here with empty strings and
 * false.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.BatteryInfoVaildResponseBean
import kotlinx.coroutines.CoroutineScope

internal class BatteryInfoCallback(
    private val callback: (Int, String, String, Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val deviceId: String,
    private val channelId: Int,
    private val listIndex: Int,
) : DevCallback {
    override fun onLoading() {
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            val beanResponse =
                TPGson.fromJson<BatteryInfoVaildResponseBean>(
                    response.data,
                    BatteryInfoVaildResponseBean::class.java
                )
            // A null parse result skips both branches, so no callback is invoked.
            beanResponse?.apply {
                if (isBatteryInfoVaild) {
                    DoorbellSettingManager.forwardBatteryInfoFetch(
                        scope, deviceId, channelId, listIndex, callback,
                    )
                } else {
                    // Invalid info still reports code 0, so callers must read the false flag
                    // rather than the code.
                    callback.invoke(0, "", "", false)
                }
            }
        } else {
            callback.invoke(response.error, "", "", false)
        }
    }
}
