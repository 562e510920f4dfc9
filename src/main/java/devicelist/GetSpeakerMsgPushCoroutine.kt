/*
 * Reads whether speaker message push is on for one device channel and reports the answer on the
 * main thread. It builds a multi-sensor name and sends a get request keyed by that name. It then
 * looks up the same name in the parsed reply's spkMsgPush map.
 */
package devicelist

import android.text.TextUtils
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devmanager.ui.bean.NetworkSpeakerMsgPushInfoGet
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerMsgPushBean
import com.jaltatia.devmanager.ui.bean.RespGetNetworkSpeakerMsgPushInfo
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getSpeakerMsgPushCoroutine(
    deviceId: String,
    channelIdText: String,
    channel: Int,
    callback: ResponseHandler<Boolean>
) {
    // This name is both the request key and the key read back from the reply, so the two must
    // match.
    val multiSensor = TPDeviceInfoStorageContext.buildMultiSensorName(
        deviceId,
        channelIdText.toIntSafe(),
        channel,
        false,
        "msg_push_info"
    )
    val request =
        NetworkSpeakerMsgPushInfoGet(ReqGetNetworkSpeakerMsgPushBean(multiSensor))
    val multiResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId,
        -1,
        channel,
        request,
        false
    )
    // Stays false on a request error, a null reply or a missing key; only the exact text "on"
    // yields true.
    var enabled = false
    if (multiResponse.error == 0) {
        val respInfo = TPGson.fromJson(
            multiResponse.data,
            RespGetNetworkSpeakerMsgPushInfo::class.java
        )
        val info = respInfo?.spkMsgPush?.get(multiSensor)
        enabled = TextUtils.equals(
            "on",
            info?.enabled
        )
    }

    withContext(Dispatchers.Main) {
        callback.onResponse(multiResponse.error, enabled, "")
    }
}
