/*
 * Declares the contract for cloud voice work and device voice and greeter settings: downloading
 * and converting cloud voices, paging voice lists, and setting per-channel voice states, plans,
 * time ranges and options. Most calls report back through ResponseHandler, StatusListener,
 * DevCallback or a download callback, and a few also take the caller's CoroutineScope. Only
 * getUserDefineAudioList and submitVoiceTask return a value directly.
 */
package app.devicesetting

import app.device.callback.StatusListener
import app.push.listener.BaseApi
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingimplmodule.bean.CloudVoiceConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceTransResult
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import kotlinx.coroutines.CoroutineScope

interface CloudVoiceApi : BaseApi {

    fun downloadCloudVoice(name: String, filePath: String, clientID: String, config: CloudVoiceConfigBean, callback: DownloadCallback)

    fun downloadVoiceFile(voiceUrl: String, callback: DownloadCallbackWithID)

    /**
     * The handler is nullable, so a caller may delete without waiting for a result.
     */
    fun deleteVoiceItem(fileID: String, deleteItem: Int, execute: ResponseHandler<Unit>?)

    fun getCloudVoiceListByPage(isRing: Boolean, usage: String, callback: ResponseHandler<List<AudioRingtoneAdjustBean>>)

    /**
     * uuid, text, voiceType and tone are four adjacent Strings, so a positional mix-up still
     * compiles; keep the declared order.
     */
    fun transferCloudVoice(uuid: String, text: String, voiceType: String, tone: String, type: Int, config: CloudVoiceConfigBean, callback: ResponseHandler<RespCloudVoiceTransResult>)

    fun setVoiceFunctionState(devID: String, id: Int, channel: Int, index: Int, enable: Boolean, callback: ResponseHandler<Unit>)

    fun getUserDefineAudioList() : List<UserDefineAudioBean>?

    fun deleteGreeterFile(devID: String, channel: Int, type: Int, bitPos: Int, on: Boolean, callback: ResponseHandler<Unit>)

    /**
     * enable is a Boolean while triggerTimes and seconds are Ints; all three are adjacent, so keep
     * the declared order.
     */
    fun setGreeterMute(scope: CoroutineScope, devID: String, id: Int, channel: Int, enable: Boolean, triggerTimes: Int, seconds: Int, callback: ResponseHandler<Unit>)

    fun loadGreeterConfig(devID: String, id: Int, channel: Int, value: Boolean, callback: ResponseHandler<Unit>)

    /**
     * startX, startY, endX and endY are four adjacent Ints; swapping them still compiles, so keep
     * the declared order.
     */
    fun setVoiceTimeRange(devID: String, id: Int, channel: Int, startX: Int, startY: Int, endX: Int, endY: Int, callback: ResponseHandler<Unit>)

    /**
     * Has no callback parameter, so callers get no result back from this call.
     */
    fun setVoiceMode(devID: String, id: Int, channel: Int, start: Int, bStart: Boolean)

    fun queryVoiceChannels(devID: String, index: Int, idType: Int, deleteIDs: IntArray, callback: StatusListener)

    fun fetchVoiceInfo(scope: CoroutineScope, devID: String, type: Int, scene: Int, callback: StatusListener)

    fun setVoicePlan(devID: String, id: Int, channel: Int, greeterPlan: PlanBean, callback: ResponseHandler<Unit>)

    /**
     * Both flags are nullable Booleans, so null is a legal argument for either one.
     */
    fun setVoiceOptions(scope: CoroutineScope, devID: String, id: Int, channel: Int, hasSupportPeopleOnly: Boolean?, bPlaySound: Boolean?, callback: ResponseHandler<Unit>)

    /**
     * Here channel is a Boolean, unlike the Int channel of the other methods, and bean is an Int.
     */
    fun configureVoiceChannel(devID: String, id: Int, channel: Boolean, type: Int, scene: Int, bean: Int, channelID: Int, loadCallback: DevCallback)

    fun loadGreeterUsrDefList(devID: String, id: Int, channel: Int, value: Boolean, callback: ResponseHandler<Unit>)

    fun updateVoiceParams(devID: String, id: Int, channel: Int, index: Int, enterAudioId: String, leaveAudioId: String, value: Boolean, callback: ResponseHandler<Unit>)

    fun setVoiceRecordEnabled(devID: String, type: Int, scene: Int, listener: Boolean, index: Int, name: String, callback: ResponseHandler<Unit>)

    /**
     * This has the same parameter list as queryVoiceSetting, so calling the wrong one compiles
     * without error.
     */
    fun queryCloudVoiceStatus(devID: String, volume: Int, type: Int, scene: Int, loadCallback: DevCallback)

    /**
     * Returns an Int directly instead of using a callback; audio IDs and names arrive as two
     * separate lists.
     */
    fun submitVoiceTask(devID: String, channelID: Int, listType: Int, audioIDs: List<String>, audioNames: List<String>) : Int

    fun sendVoiceCommand(scope: CoroutineScope, devID: String, id: Int, value: Boolean, funcList: List<String>, type: Int, scene: Int, bean: Int, hasSupportOnlyPeopleAlarm: Int, loadCallback: DevCallback)

    fun queryVoiceSetting(devID: String, volume: Int, type: Int, scene: Int, loadCallback: DevCallback)
}
