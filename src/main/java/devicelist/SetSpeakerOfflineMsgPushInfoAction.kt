/*
 * Turns a speaker channel's offline message push setting on or off by sending one request to the
 * device. It then reports the response's error to the loading callback on the main thread.
 */
package devicelist

import callback.LoadingCallback
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devmanager.ui.bean.CommonEnableBean
import com.jaltatia.devmanager.ui.bean.NetworkSpeakerMsgPushInfoSet
import com.jaltatia.text.string.toIntSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetSpeakerOfflineMsgPushInfoAction(
    private val devId: String,
    private val channelId: String,
    private val channel: Int,
    private val enabled: Boolean,
    private val loadingCallback: LoadingCallback
) {
    suspend fun run() {
        // The sensor name becomes the single key of the request map, and channelId is converted
        // with toIntSafe before use.
        val sensorName = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId.toIntSafe(), channel, false, "msg_push_info"
        )
        // The flag is sent as the text "on" or "off".
        val requestField = sensorName to CommonEnableBean(
            if (enabled) "on" else "off"
        )
        val requestBean = NetworkSpeakerMsgPushInfoSet(hashMapOf(requestField))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            devId,
            -1,
            channel,
            requestBean,
            false
        )
        // onFinish runs on the main thread, only after the request has returned.
        withContext(Dispatchers.Main) {
            loadingCallback.onFinish(response.error)
        }
    }
}
