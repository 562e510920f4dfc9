/*
 * Builds an audio command request whose value is "on" or "off" from the flag, sends it to the
 * given device, channel and sub id, and returns the device response.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioCommandInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioCommandWrapper
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetAudioCommand

class DevSetAudioCommandCoroutine(
    private val on: Boolean,
    private val deviceId: String,
    private val channel: Int,
    private val subId: Int
) {
    /**
     * invoke is not a suspend function, so the whole request runs on the caller's thread.
     */
    operator fun invoke(): DevResponse {
        val request = ReqSetAudioCommand(
            AudioCommandWrapper(
                AudioCommandInfoBean(if (on) "on" else "off")
            )
        )
        return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, subId, request, true)
    }
}
