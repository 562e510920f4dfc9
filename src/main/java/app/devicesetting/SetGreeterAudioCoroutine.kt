/*
 * Sets a channel's greeter enter and leave audio on a device, then on success records the ids
 * locally and starts a test playback. With enabled true it sends a raw greeter request whose ids
 * are prefixed with audioId and encoded; otherwise it sends the plain ids. Both paths key a
 * one-entry map by a channel name built from incrementOrOne(channel), update the shared
 * GreeterConfig instance only when the device returns error 0, and launch the test request in a
 * new IO coroutine without waiting for it. The returned value is the first request's error, so the
 * test playback never affects it.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.text.string.encodeFromUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterRawBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterRaw
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterTestAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterTestAudioBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqTestAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SetGreeterAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TestAudio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.utils.incrementOrOne
import java.util.HashMap

class SetGreeterAudioCoroutine(
    private val enabled: Boolean,
    private val enterId: String,
    private val audioId: Int,
    private val leaveId: String,
    private val deviceId: String,
    private val channel: Int,
    private val subId: Int
) {
    /**
     * An empty enterId or leaveId leaves that side out: it is sent as null and not stored; if both
     * are empty, the request is still sent but no test plays.
     */
    suspend operator fun invoke(): Int {
        var error: Int
        // Enabled uses the raw protocol: each id is sent as "audioId,id" in the audio library's
        // fields, e.g. audioId 3 and enterId "ab" give "3,ab", then encoded.
        if (enabled) {
            // Raw greeter protocol: ids are sent prefixed with audioId and encoded
            val greeterRawBean = GreeterRawBean(
                enterAudioLibId = if (enterId.length > 0) "$audioId,$enterId".encodeFromUTF8() else null,
                leaveAudioLibId = if (leaveId.length > 0) "$audioId,$leaveId".encodeFromUTF8() else null
            )
            // This map uses the same key format as the disabled branch.
            val greeterMap = HashMap<String, GreeterRawBean>()
            greeterMap["chn" + incrementOrOne(channel) + "_greeter_audio"] = greeterRawBean
            val req = ReqGreeterRaw(greeterMap)
            // also runs the side effects on the DevResponse before .error takes the code, so a
            // failed request leaves the stored ids unchanged.
            error = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, subId, req, true).also { result ->
                if (result.error == 0) {
                    GreeterConfig.getInstance().greeterConfig.also { doorbell ->
                        if (enterId.length > 0) {
                            // The id is stored with the audioId prefix but unencoded, e.g. "3,ab",
                            // unlike the encoded value sent to the device.
                            doorbell.setEnterID("$audioId,$enterId")
                        }
                        if (leaveId.length > 0) {
                            doorbell.setLeaveID("$audioId,$leaveId")
                        }
                        if (enterId.length > 0 || leaveId.length > 0) {
                            // Test-play the selected greeter audio
                            CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                                // The type is "2" only when audioId is 4 and "1" otherwise, e.g.
                                // audioId 3 gives "1".
                                val out = if (audioId != 4) "1" else "2"
                                // The enter id wins when it is non-empty, e.g. enterId "ab" and
                                // leaveId "cd" test "ab"; the bare id is used, not the
                                // "audioId,id" form.
                                val audioName = if (enterId.length == 0) leaveId else enterId
                                // The value is read from the shared config's volume and is sent as
                                // the vol field.
                                val audioType = doorbell.getVolume().toString()
                                val req = ReqTestAudio(
                                    ReqTestAudio.AudioLib(TestAudio(
                                        type = out,
                                        id = audioName,
                                        vol = audioType
                                    ))
                                )
                                TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, subId, req, true)
                            }
                        }
                    }
                }
            }.error
        } else {
            // The disabled branch sends and stores the plain ids, with no audioId prefix and no
            // encoding.
            val greeterMap = HashMap<String, SetGreeterAudio.ChnGreeterAudio>()
            greeterMap["chn" + incrementOrOne(channel) + "_greeter_audio"] = SetGreeterAudio.ChnGreeterAudio(
                if (enterId.length > 0) enterId else null,
                if (leaveId.length > 0) leaveId else null
            )
            val req = SetGreeterAudio(greeterMap)
            error = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, subId, req, true).also { result ->
                if (result.error == 0) {
                    GreeterConfig.getInstance().greeterConfig.also { doorbell ->
                        if (enterId.length > 0) {
                            doorbell.setEnterID(enterId)
                        }
                        if (leaveId.length > 0) {
                            doorbell.setLeaveID(leaveId)
                        }
                        if (enterId.length > 0 || leaveId.length > 0) {
                            // Test-play the selected greeter audio
                            CoroutineScope(Dispatchers.IO).launch {
                                // This follows the same choice as the enabled branch: the enter id
                                // if it is non-empty, otherwise the leave id.
                                val audiid = if (enterId.length == 0) leaveId else enterId
                                val req = ReqGreeterTestAudio(
                                    ReqGreeterTestAudio.Greeter(
                                        ReqGreeterTestAudioBean(audiid)
                                    )
                                )
                                TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channel, subId, req, true)
                            }
                        }
                    }
                }
            }.error
        }
        // Only the setting request's error is returned, and the code treats 0 as success.
        return error
    }
}
