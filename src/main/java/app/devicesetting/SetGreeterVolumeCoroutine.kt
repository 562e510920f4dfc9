package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterRawBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterRaw
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterTestAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterTestAudioBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqTestAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TestAudio
import app.utils.incrementOrOne
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sets the greeter volume on the device. On success it caches the volume and plays a preview.
 */
private class SetGreeterVolumeCoroutine(
    private val volume: Int,
    private val deviceID: String,
    private val channelID: Int,
    private val httpVersion: Int,
    private val isAudioLib: Boolean
) {
    operator fun invoke(): DevResponse {
        val dataItem = volume.toString()
        // The volume string fills the second and fourth fields, and the others stay null.
        val greeterRawBean = GreeterRawBean(null, dataItem, null, dataItem)

        val greeterRaw = HashMap<String, GreeterRawBean>()
        // The key is built from channelID.incrementOrOne(), not from the raw channelID.
        val key = "chn${channelID.incrementOrOne()}_greeter_audio"
        greeterRaw[key] = greeterRawBean

        val devResponse: DevResponse = TPDeviceInfoStorageContext.sendDevRequest(
            deviceID,
            channelID,
            httpVersion,
            ReqGreeterRaw(greeterRaw),
            true
        )
        if (devResponse.error == 0) {
            // The cached volume changes only after the device accepts the request.
            DeviceSettingLiveDataUnbindDevice.SettingDataHolder.getInstance().getGreeterConfig().volume = volume
            // The preview runs in a new IO scope that is not tied to the caller. invoke returns
            // before it finishes, and its response is ignored.
            CoroutineScope(Dispatchers.IO).launch {
                // 发送预览
                if (isAudioLib) {
                    val fileID = SettingAudioManagerImp.getCurrentGreeterAudioId()
                    val state = SettingAudioManagerImp.getGreeterFileStateOf(fileID).toString()
                    // A volume of -1 sends a null volume in the preview.
                    val vol = if (volume != -1) {
                        volume.toString()
                    } else {
                        null
                    }
                    val testAudioLib = ReqTestAudio.AudioLib(
                        TestAudio(state, fileID, null, vol)
                    )
                    val reqTestAudio = ReqTestAudio(testAudioLib)
                    TPDeviceInfoStorageContext.sendDevRequest(
                        deviceID,
                        channelID,
                        httpVersion,
                        reqTestAudio
                    )

                } else {
                    val greeterTestAudio = ReqGreeterTestAudio(
                        ReqGreeterTestAudio.Greeter(
                            ReqGreeterTestAudioBean(
                                "-1"
                            )
                        )
                    )
                    TPDeviceInfoStorageContext.sendDevRequest(
                        deviceID,
                        channelID,
                        httpVersion,
                        greeterTestAudio,
                        true
                    )
                }
            }
        }
        // This is the volume-set response, never the preview's.
        return devResponse
    }
}
