/*
 * Sends a greeter mute setting to a device and copies the same values into the shared
 * GreeterConfig instance only when the device answers with error 0. Enabled becomes the text on or
 * off, and the trigger count and seconds are sent as strings.
 */
package app.devicesetting

import app.utils.incrementOrOne
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterRawBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterRaw

class SetGreeterMuteCoroutine(
    private val isMuteEnable: Boolean,
    private val triggerTime: Int,
    private val seconds: Int,
    private val channelID: Int,
    private val deviceID: String,
    private val requestType: Int
) {
    suspend operator fun invoke(): DevResponse {
        val valueBean = GreeterRawBean(
            enabled = if (isMuteEnable) "on" else "off",
            triggerTimes = triggerTime.toString(),
            seconds = seconds.toString()
        )
        // The key is built from incrementOrOne(channelID), while cid below gets channelID
        // unchanged.
        val rawValue = hashMapOf("chn" + incrementOrOne(channelID) + "_greeter_mute" to valueBean)
        val reqBeanSetGreeterRaw = ReqGreeterRaw(rawValue)
        val devSetGreeterRawResp: DevResponse =
            TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceID,
                channelID,
                requestType,
                reqBeanSetGreeterRaw,
                true
            )
        if (devSetGreeterRawResp.error == 0) {
            // Updating only on success keeps the cached config matching what the device accepted;
            // a failed request leaves it untouched.
            GreeterConfig.getInstance().greeterConfig.apply {
                this.isMuteEnable = this@SetGreeterMuteCoroutine.isMuteEnable
                this.triggerTime = this@SetGreeterMuteCoroutine.triggerTime
                this.seconds = this@SetGreeterMuteCoroutine.seconds
            }
        }

        // The response is returned whether or not the update happened, so callers check its error
        // code themselves.
        return devSetGreeterRawResp
    }
}
