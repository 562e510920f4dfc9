/*
 * Writes a greeter volume to a device, then on success stores it in GreeterConfig and fires a
 * preview request. invoke builds a one-entry GreeterRawBean map keyed by channel, sends it, and
 * keeps the DevResponse it returns. Only when that error is 0 does it update GreeterConfig and
 * launch an IO coroutine for the preview. With isAudioLib, the preview is built from the current
 * greeter audio id and its state; otherwise it is a fixed greeter test request. The caller gets
 * the first DevResponse, and the preview's result is neither awaited nor reported.
 */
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

class SetGreeterVolumeCoroutine(
    private val volume: Int,
    private val deviceID: String,
    private val channelID: Int,
    private val httpVersion: Int,
    private val isAudioLib: Boolean
) {
    operator fun invoke(): DevResponse {
        // The volume is sent as its decimal string, so 30 becomes "30" in both fields.
        val dataItem = volume.toString()
        // The volume string fills the enter and leave volumes, and the other fields stay null.
        val greeterRawBean = GreeterRawBean(enterVolume = dataItem, leaveVolume = dataItem)

        val greeterRaw = HashMap<String, GreeterRawBean>()
        // The key is built from incrementOrOne(channelID), not from the raw channelID.
        val key = "chn${incrementOrOne(channelID)}_greeter_audio"
        greeterRaw[key] = greeterRawBean

        val devResponse: DevResponse = TPDeviceInfoStorageContext.sendDeviceRequest(
            deviceID,
            channelID,
            httpVersion,
            ReqGreeterRaw(greeterRaw),
            true
        )
        // A failed write (any nonzero error) leaves GreeterConfig untouched and sends no preview.
        if (devResponse.error == 0) {
            GreeterConfig.getInstance().greeterConfig.setVolume(volume)
            // This scope is created fresh and not kept, so invoke returns before the preview is
            // sent and the preview response is discarded.
            CoroutineScope(Dispatchers.IO).launch {
                // 发送预览
                if (isAudioLib) {
                    // The file id and its state are read from SettingAudioManagerImp at preview
                    // time, after the volume write succeeded.
                    val fileID = SettingAudioManagerImp.resolveCurrentGreeterAudioId()
                    val state = SettingAudioManagerImp.checkGreeterFileState(fileID).toString()
                    // A volume of -1 sends null here; any other value, e.g. 50, goes as "50".
                    val vol = if (volume != -1) {
                        volume.toString()
                    } else {
                        null
                    }
                    val testAudioLib = ReqTestAudio.AudioLib(
                        TestAudio(state, fileID, null, vol)
                    )
                    val reqTestAudio = ReqTestAudio(testAudioLib)
                    // This call passes only four arguments, so the fifth parameter takes
                    // sendDeviceRequest's default, unlike the other calls.
                    TPDeviceInfoStorageContext.sendDeviceRequest(
                        deviceID,
                        channelID,
                        httpVersion,
                        reqTestAudio
                    )

                } else {
                    // The non-library preview always carries the fixed "-1" value and no volume or
                    // file id.
                    val greeterTestAudio = ReqGreeterTestAudio(
                        ReqGreeterTestAudio.Greeter(
                            ReqGreeterTestAudioBean(
                                "-1"
                            )
                        )
                    )
                    TPDeviceInfoStorageContext.sendDeviceRequest(
                        deviceID,
                        channelID,
                        httpVersion,
                        greeterTestAudio,
                        true
                    )
                }
            }
        }
        // Returns the volume write's response even while the preview may still be pending.
        return devResponse
    }
}
