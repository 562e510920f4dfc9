/*
 * Switches a channel's greeter audio and people-detection audio on or off on a device and, when
 * the error code is 0, mirrors the change into the shared GreeterConfig. Each Boolean? maps to
 * "on", "off" or null, and a null flag is left out of the local update. The request body is a map
 * with one channel-named key, sent with the extra true argument, and the full response is returned
 * whatever its error.
 */
package app.devicesetting

import app.utils.incrementOrOne
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterRawBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterRaw

suspend fun setGreeterCtrlSuspend(
    greeterControl: Boolean?, peopleControl: Boolean?, channelId: Int,
    deviceId: String, serviceType: Int
): DevResponse {

    val isOpenLocalAudio: String? = if (greeterControl == null) null else (if (greeterControl) "on" else "off")
    val isOpenFooterAudio: String? = if (peopleControl == null) null else (if (peopleControl) "on" else "off")

    val greeterInfoBean = GreeterRawBean(enabled = isOpenLocalAudio, peopleEnabled = isOpenFooterAudio)

    val setGreeterRaw = HashMap<String, GreeterRawBean>().apply {
        put("chn${incrementOrOne(channelId)}_greeter_ctrl", greeterInfoBean)
    }

    val reqGreeterRaw = ReqGreeterRaw(setGreeterRaw)

    val response = TPDeviceInfoStorageContext.sendDeviceRequest(
        deviceId, channelId, serviceType, reqGreeterRaw, true
    )

    if (response.error == 0) {
        if (greeterControl != null) {
            GreeterConfig.getInstance().greeterConfig.setGreeterEnable(greeterControl)
            // enabledStates keeps a per-channel record beside the single greeterConfig flag; the
            // people flag gets no per-channel entry.
            GreeterConfig.getInstance().enabledStates.put(channelId, greeterControl)
        }
        if (peopleControl != null) {
            GreeterConfig.getInstance().greeterConfig.setGreeterPeopleEnable(peopleControl)
        }
    }
    return response
}
