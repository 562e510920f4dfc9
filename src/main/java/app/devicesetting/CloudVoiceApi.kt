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

/**
 * Most methods take nullable ids and callbacks and report asynchronously; a few return a value
 * directly or take no callback.
 */
interface CloudVoiceApi : BaseApi {

    fun downloadCloudVoice(
        devID: String?,
        fileId: String?,
        fileName: String?,
        config: CloudVoiceConfigBean?,
        callback: DownloadCallback?
    )

    fun downloadVoiceFile(devID: String?, callback: DownloadCallbackWithID?)

    fun deleteVoiceItem(voiceId: String?, channelId: Int, callback: ResponseHandler<Unit>?)

    /**
     * When callers omit tag, it defaults to "0".
     */
    fun devCloudReqGetCloudVoiceListByPage(isRefresh: Boolean, tag: String = "0", callback: ResponseHandler<List<AudioRingtoneAdjustBean>>?)

    fun transferCloudVoice(devID: String?, voiceId: String?, originPath: String?, voiceName: String?, channelId: Int, config: CloudVoiceConfigBean?, callback: ResponseHandler<RespCloudVoiceTransResult>?)

    fun switchVoiceMode(devID: String?, channelId: Int, storageType: Int, type: Int, enabled: Boolean, callback: ResponseHandler<Unit>?)

    /**
     * Returns its result directly rather than through a callback, and the result may be null.
     */
    fun getUserDefineAudioList(): List<UserDefineAudioBean>?

    fun setCloudVoiceSwitch(devID: String?, channelId: Int, storageType: Int, type: Int, enabled: Boolean, callback: ResponseHandler<Unit>?)

    /**
     * volume is a Boolean while autoVolume and level are Ints; all three are adjacent, so keep the
     * declared order.
     */
    fun setVoiceVolume(scope: CoroutineScope?, devID: String?, channelId: Int, storageType: Int, volume: Boolean, autoVolume: Int, level: Int, callback: ResponseHandler<Unit>?)

    fun setVoiceAlarmEnabled(devID: String?, channelId: Int, storageType: Int, enabled: Boolean, callback: ResponseHandler<Unit>?)

    fun setVoiceTimeRange(devID: String?, channelId: Int, storageType: Int, startSec: Int, endSec: Int, timeLenFlag: Int, customBaseSec: Int, callback: ResponseHandler<Unit>?)

    /**
     * Takes no callback, so callers get no completion signal from this call.
     */
    fun setVoiceMode(devID: String?, channelId: Int, storageType: Int, type: Int, mode: Boolean)

    fun queryVoiceChannels(devID: String?, channelId: Int, storageType: Int, fileTypeList: IntArray?, callback: StatusListener?)

    fun fetchVoiceInfo(scope: CoroutineScope?, devID: String?, channelId: Int, index: Int, callback: StatusListener?)

    fun setVoicePlan(devID: String?, channelId: Int, storageType: Int, planBean: PlanBean?, callback: ResponseHandler<Unit>?)

    /**
     * voiceEnabled and smartEnabled are nullable Booleans, so each can be passed as null on its
     * own.
     */
    fun setVoiceOptions(scope: CoroutineScope?, devID: String?, channelId: Int, storageType: Int, voiceEnabled: Boolean?, smartEnabled: Boolean?, callback: ResponseHandler<Unit>?)

    fun configureVoiceChannel(devID: String?, channelId: Int, smartEnabled: Boolean, volumeLevel: Int, protocolType: Int, sceneId: Int, autoVolume: Int, callback: DevCallback?)

    fun updateVoiceSwitch(devID: String?, channelId: Int, storageType: Int, enabled: Boolean, callback: ResponseHandler<Unit>?)

    fun updateVoiceParams(devID: String?, channelId: Int, storageType: Int, value: Int, scene: String?, vil: String?, enterEnabled: Boolean, callback: ResponseHandler<Unit>?)

    fun setVoiceRecordEnabled(devID: String?, channelId: Int, storageType: Int, enabled: Boolean, interval: Int, scene: String?, callback: ResponseHandler<Unit>?)

    fun queryCloudVoiceStatus(devID: String?, channelId: Int, storageType: Int, type: Int, callback: DevCallback?)

    /**
     * Returns an Int directly. ids and names are separate nullable lists, so their lengths are not
     * tied together.
     */
    fun submitVoiceTask(devID: String?, channelId: Int, type: Int, ids: List<String>?, names: List<String>?): Int

    fun sendVoiceCommand(scope: CoroutineScope?, devID: String?, channelId: Int, mountEnabled: Boolean, params: List<String>?, idSize: Int, idFlag: Int, idType: Int, timeout: Int, callback: DevCallback?)

    fun queryVoiceSetting(devID: String?, channelId: Int, type: Int, status: Int, callback: DevCallback?)
}
