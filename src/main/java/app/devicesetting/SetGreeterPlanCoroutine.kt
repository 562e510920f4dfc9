package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.encodeFromUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterRawBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterRaw
import app.utils.incrementOrOne

class SetGreeterPlanCoroutine(
    private val planBean: PlanBean,
    private val channelID: Int,
    private val deviceID: String,
    private val requestType: Int
) {
    /**
     * The response is returned whether or not it succeeded.
     */
    suspend operator fun invoke(): DevResponse {
        val command = if (planBean.isPlanEnable) "on" else "off"
        // The text is start hour and minute, "-", end hour and minute, then "," and weekdays, each
        // time part as formatTwoDigits renders it. The whole string is then passed through
        // encodeFromUTF8.
        val startTime = if (planBean.isPlanEnable) {
            (SettingAudioManagerImp.formatTwoDigits(planBean.startHour)
                    + SettingAudioManagerImp.formatTwoDigits(planBean.startMin) + "-"
                    + SettingAudioManagerImp.formatTwoDigits(planBean.endHour)
                    + SettingAudioManagerImp.formatTwoDigits(planBean.endMin)
                    + "," + planBean.weekdays).encodeFromUTF8()
        } else {
            // A disabled plan carries no time range, only enable set to "off".
            null
        }
        val valueBean = GreeterRawBean(
            enabled = command,
            greeterPlan1 = startTime
        )
        // The key uses incrementOrOne(channelID), while cid is given channelID as is.
        val rawValue = hashMapOf("chn" + incrementOrOne(channelID) + "_greeter_plan" to valueBean)
        val reqBeanSetGreeterRaw = ReqGreeterRaw(rawValue)
        val devSetGreeterRawResp: DevResponse =
            TPDeviceInfoStorageContext.sendDeviceRequest(
                deviceID,
                channelID,
                requestType,
                reqBeanSetGreeterRaw,
                true
            )
        // The whole planBean is cached only after the device accepts it.
        if (devSetGreeterRawResp.error == 0) {
            GreeterConfig.getInstance().greeterConfig.setGreeterPlan(planBean)
        }
        return devSetGreeterRawResp
    }
}
