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
    /**
     * The response is returned whether or not it succeeded.
     */
    suspend operator fun invoke(): DevResponse {
        // The device takes these values as strings: "on" or "off", and numbers in decimal text.
        val valueBean = GreeterRawBean(
            enable = if (isMuteEnable) "on" else "off",
            triggerTime = triggerTime.toString(),
            seconds = seconds.toString()
        )
        // The key is built from channelID.incrementOrOne(), while cid below gets channelID
        // unchanged.
        val rawValue = hashMapOf("chn" + channelID.incrementOrOne() + "_greeter_mute" to valueBean)
        val reqBeanSetGreeterRaw = ReqGreeterRaw(params = rawValue)
        val devSetGreeterRawResp: DevResponse =
            TPDeviceInfoStorageContext.requestDevice(
                devID = deviceID,
                cid = channelID,
                reqType = requestType,
                payload = reqBeanSetGreeterRaw,
                isSubStorage = true
            )
        // The shared greeter bean is updated only on success, so a failed request leaves the
        // cached state as it was.
        if (devSetGreeterRawResp.error == 0) {
            SettingDataHolder.getInstance().getGreeterBean().apply {
                this.isMuteEnable = this@SetGreeterMuteCoroutine.isMuteEnable
                this.triggerTime = this@SetGreeterMuteCoroutine.triggerTime
                this.seconds = this@SetGreeterMuteCoroutine.seconds
            }
        }

        return devSetGreeterRawResp
    }
}
