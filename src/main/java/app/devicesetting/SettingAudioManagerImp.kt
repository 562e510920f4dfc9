/*
 * Carries out voice and greeter settings by sending device requests through
 * TPDeviceInfoStorageContext, cloud requests through CloudVoiceUtils and TPNetworkContext, and
 * file transfers through TPDownloadManager. Most callback-style methods hand a suspend or blocking
 * block to RequestExecutor.request or requestInScope. Their result handler sends code 0 to
 * onSuccess and any other code to onFail with an empty message, and a thrown error goes to
 * onThrowable. Two shared stores hold state between calls: the greeterConfig of the GreeterConfig
 * singleton (file list, direction list, per-channel enabled flags) and the user-defined audio list
 * kept by SettingManagerContext. greeterDevPreLoadCoroutine and greeterConfigCombineCoroutine fill
 * greeterConfig, and resolveCurrentGreeterAudioId and checkGreeterFileState read it back, so the
 * loaders must run first.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile
import com.jaltatia.tpdevicesettingexportmodule.bean.ShopVoiceDetailBean
import com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDevPreList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGreeterDevPre
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioDevPreListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespGreeterConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespGreeterDevPre
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmDo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioFileBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefListResp
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.device.callback.StatusListener
import callbacks.RequestExecutor
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.encodeFromUTF8
import com.jaltatia.text.string.uriEncodeFromUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingimplmodule.bean.CloudVoiceConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterBean
import com.jaltatia.tpdevicesettingimplmodule.bean.GreeterLine
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AddAudioAlarmClockInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AppMallAmsEvent
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AppMallSmartSoundAlarmSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AppMallSoundAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioAlarmClockPlanName
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioConfigSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioVolume
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeleteAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeleteUsrDefAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GreeterRawBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ModifyAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RawAudioAlarmPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqAddAudioAlarmClockPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqCloudVoiceTransResult
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDeleteAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDeleteAudioAlarmClockPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqModifyAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetAudioAlarmClockPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqTestAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqUsrDefList
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioUsrDefListBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceTransResult
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartSoundAlarmSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SoundAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TestAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TestUsrDefAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UsrDefAudioAlarmGet
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 语音相关操作的具体实现
 */
object SettingAudioManagerImp : CloudVoiceApi {
    /**
     * Result handler for fetchVoiceInfo: it turns the device's user-defined audio answer into
     * UserDefineAudioBean entries, stores them as the shared list, and then reports the device
     * code to the listener.
     */
    class UserDefAudioListCallback(private val statusListener: StatusListener) : (DevResponse) -> Unit {
        override fun invoke(response: DevResponse) {
            onAudioListResponse(response)
        }

        /**
         * The list is stored only when the device code is 0, the body parses, and its own
         * errorCode is 0. In every case the listener then gets result.error, so a body that fails
         * to parse or carries a non-zero errorCode still reports 0 while the stored list stays
         * unchanged.
         */
        private fun onAudioListResponse(result: DevResponse) {
            if (result.error == 0) {
                val audioListResp = TPGson.fromJson(result.data, UsrDefListResp::class.java)
                if (audioListResp != null && audioListResp.errorCode == 0) {
                    val usrDefAudio = audioListResp.usrDefAudioAlarm?.usrDefAudio
                    // This stays null when the answer has no usrDefAudio, and null is then what
                    // updateUserDefineAudioList receives.
                    var fileBeanList: ArrayList<UserDefineAudioBean>? = null

                    if (usrDefAudio != null) {
                        fileBeanList = ArrayList<UserDefineAudioBean>().apply {
                            // Every map's values are flattened into one list in map order; for
                            // example [{a: f1, b: f2}, {c: f3}] gives f1, f2, f3, and each is then
                            // converted with toUserDefineAudioBean.
                            ArrayList<UsrDefAudioFileBean>().also { fileList ->
                                for (map in usrDefAudio) fileList.addAll(map.values)
                            }.forEach {
                                add(it.toUserDefineAudioBean())
                            }
                        }
                    }

                    SettingManagerContext.updateUserDefineAudioList(fileBeanList)
                }
            }
            statusListener.onFinish(result.error)
        }
    }

    /**
     * Error handler that drops the throwable and reports code -1 with Unit and an empty message
     * through onResponse, so callers see it as an ordinary non-zero result.
     */
    class TestAlarmErrorCallback(private val responseHandler: ResponseHandler<Unit>) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            onTestAlarmResponse(-1)
        }

        private fun onTestAlarmResponse(result: Int) {
            responseHandler.onResponse(result, Unit, "")
        }
    }

    /**
     * Result handler that turns a cloud (code, body) pair into ShopVoiceDetailBean items and
     * reports them with the network layer's message for that code.
     */
    class ShopVoiceListCallback(private val responseHandler: ResponseHandler<List<ShopVoiceDetailBean>>) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            onShopVoiceListResponse(result)
        }

        private fun onShopVoiceListResponse(result: Pair<Int, String>) {
            val fileBeanList =  ArrayList<ShopVoiceDetailBean>()
            // The body is parsed only on code 0. Any other code yields an empty list. A body that
            // is not a JSON array makes asJsonArray throw, and that escapes this handler.
            if (result.first == 0) {
                val jsonArray = JsonParser().parse(result.second).asJsonArray
                val gsonBuilder = GsonBuilder().create()
                for (e in jsonArray) {
                    fileBeanList.add(gsonBuilder.fromJson(e, ShopVoiceDetailBean::class.java))
                }
            }
            // The code is passed on unchanged, and its text comes from
            // TPNetworkContext.getErrorMessage for both success and failure.
            responseHandler.onResponse(result.first, fileBeanList, TPNetworkContext.getErrorMessage(result.first))
        }
    }

    /**
     * Error handler that drops the throwable and finishes the listener with -1.
     */
    class FinishOnErrorCallback(private val statusListener: StatusListener) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            statusListener.onFinish(-1)
        }
    }

    /**
     * Sends the alarm request on the caller's thread with the last flag set to true and returns
     * the whole DevResponse, so the caller reads both the error and the data.
     */
    fun testUserDefAudioAlarmCoroutine(deviceId: String, channelID: Int, cipherTextVer: Int, usrDefAudioAlarmDo: UsrDefAudioAlarmDo): DevResponse =
        TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelID, cipherTextVer, usrDefAudioAlarmDo, true)

    /**
     * Suspend call to the shopping cloud service with empty second and third arguments and JSON
     * parameters. It returns the (code, body) pair that ShopVoiceListCallback expects.
     */
    suspend fun devCloudShopVoiceListCoroutine(): Pair<Int, String> = TPNetworkContext.submitCloudRequestWithSubUrl(
        "https://voice.shop.example/discovery/doorbell/voiceList",
        "", "",
        "service.shoppingCloud",
        useJsonParams = true
    )

    /**
     * Loads the device's preset greeter files into greeterConfig and returns the device error
     * code. isAudioLib chooses between the audio-library preset request and the greeter preset
     * request. The two paths also differ in where the new files go and in whether the stored
     * greeterFiles are merged.
     */
    fun greeterDevPreLoadCoroutine(isAudioLib: Boolean, devID: String, channelId: Int, cipherTextVer: Int): Int {
        if (isAudioLib) {
            // Runs on the caller's thread. If the code is not 0, nothing is added and the code is
            // simply returned.
            val audioLibResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, cipherTextVer, ReqDevPreList(), true)
            if (audioLibResponse.error == 0) {
                val resp = TPGson.fromJson(audioLibResponse.data, RespAudioDevPreListBean::class.java)
                if (resp?.audioLib != null) {
                    val devPre = resp.audioLib!!.audioLibDevPre
                    if (devPre != null) {
                        val newList = ArrayList<GreeterFile>()
                        // Each map gives at most one GreeterFile. Example: {"file_2": {dir: "0",
                        // id, name}} gives GreeterFile(3, 0, id, name), and a missing dir becomes
                        // 1 while a missing id or name becomes "".
                        for (map in devPre) {
                            // Only the first "file_" entry of each map is taken
                            for (entry in map.entries) {
                                if (entry.key.startsWith("file_")) {
                                    try {
                                        val data = entry.value
                                        // Rejects keys whose suffix is not a number
                                        entry.key.substring(5).toInt()
                                        newList.add(GreeterFile(
                                            3,
                                            data.dir?.toInt() ?: 1,
                                            data.id?.decodeToUTF8() ?: "",
                                            data.name?.decodeToUTF8() ?: "",
                                        ))
                                        // The break stops scanning this map after the first good
                                        // file entry, so other "file_" keys in the same map are
                                        // ignored.
                                        break
                                    } catch (e: NumberFormatException) {
                                        // A bad suffix or a non-numeric dir also throws
                                        // NumberFormatException inside this try. The break then
                                        // drops the whole map, including any later valid "file_"
                                        // key in it.
                                        e.printStackTrace()
                                        break
                                    }
                                }
                            }
                        }
                        // The files are added before initDirectionList, so the rebuilt direction
                        // list already includes them.
                        val config = GreeterConfig.getInstance().greeterConfig
                        config.addGreeterFiles(newList)
                        config.initDirectionList()
                    }
                }
            }
            // On this path the stored greeterFiles are not merged into greeterConfig, unlike the
            // other path.
            return audioLibResponse.error
        }
        // The stored greeterFiles are merged before the device request is sent, so they are in
        // greeterConfig even when the request below fails.
        GreeterConfig.getInstance().also {
            it.greeterConfig.addGreeterFiles(it.greeterFiles)
            it.greeterConfig.initDirectionList()
        }
        val greeter = ReqGreeterDevPre.Greeter()
        val reqGreeterDevPre = ReqGreeterDevPre(greeter)
        // Sends an empty Greeter request, which asks only for the device presets.
        val greeterResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, cipherTextVer, reqGreeterDevPre, true)
        if (greeterResponse.error == 0) {
            val resp = TPGson.fromJson(greeterResponse.data, RespGreeterDevPre::class.java)
            if (resp?.greeter != null) {
                val devPre = resp.greeter!!.greeterDevPre
                if (devPre != null) {
                    val newList = ArrayList<GreeterFile>()
                    // This path parses the same way as the audio-library branch: the first "file_"
                    // entry of each map becomes a type-3 GreeterFile.
                    for (map in devPre) {
                        // Only the first "file_" entry of each map is taken
                        for (entry in map.entries) {
                            if (entry.key.startsWith("file_")) {
                                try {
                                    val data = entry.value
                                    // Rejects keys whose suffix is not a number
                                    entry.key.substring(5).toInt()
                                    newList.add(GreeterFile(
                                        3,
                                        data.dir?.toInt() ?: 1,
                                        data.id?.decodeToUTF8() ?: "",
                                        data.name?.decodeToUTF8() ?: "",
                                    ))
                                    // The break keeps each map to one file. On
                                    // NumberFormatException the break below skips the rest of the
                                    // map.
                                    break
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                    break
                                }
                            }
                        }
                    }
                    val config = GreeterConfig.getInstance().greeterConfig
                    // The device presets are inserted at the front, ahead of the files merged
                    // above. For example, an existing [A, B] with new [P] becomes [P, A, B].
                    config.allGreeterFiles.addAll(0, newList)
                    config.initDirectionList()
                }
            }
        }
        // Returns the device code of the preset request; the merge above has already happened
        // whatever this code is.
        return greeterResponse.error
    }

    /**
     * Reads five greeter sections in one device request and copies them into greeterConfig. The
     * answer's greeter map is keyed by the same five strings that are sent. readStoredData becomes
     * fillGreeterBeanFromRaw's useOldProtocol flag.
     */
    fun greeterConfigCombineCoroutine(greeterEn: String, normalAlarmId: String, leaveMsgId: String, preRingId: String, nightModeId: String, devID: String, channelID: Int, cipherTextVer: Int, readStoredData: Boolean): Int {
        // The order matters. The strings are sent in this order and then passed to
        // fillGreeterBeanFromRaw in the same order, where they fill muteTag, peopleTag,
        // greeterTag, greeterLineTag and timePlanTag.
        val greeterId = ArrayList<String>().apply {
            add(greeterEn)
            add(normalAlarmId)
            add(leaveMsgId)
            add(preRingId)
            add(nightModeId)
        }
        val reqGreeterConfig = ReqGreeterConfig(ReqGreeterConfig.Greeter(greeterId))
        val result = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, cipherTextVer, reqGreeterConfig, true)
        if (result.error == 0) {
            TPGson.fromJson(result.data, RespGreeterConfig::class.java)?.let {
                if (it.greeter != null) {
                    val greeterConfig = GreeterConfig.getInstance().greeterConfig
                    fillGreeterBeanFromRaw(greeterConfig, it.greeter!!, readStoredData, greeterEn, normalAlarmId, leaveMsgId, preRingId, nightModeId)
                    // The enabled flag for this channel is true only when the greeterEn section
                    // exists and its enabled value is exactly "on"; a missing section stores
                    // false.
                    GreeterConfig.getInstance().enabledStates.put(channelID, it.greeter!![greeterEn]?.enabled == "on")
                }
            }
        }
        return result.error
    }


    /**
     * 删除欢迎语自定义语音（音频库设备走音频库删除）
     */
    override fun deleteGreeterFile(
        devID: String,
        channel: Int,
        type: Int,
        bitPos: Int,
        on: Boolean,
        callback: ResponseHandler<Unit>
    ) {
        // onRequest runs on the caller's thread before the work is queued. bitPos goes both to the
        // suspend delete and to the result handler.
        callback.onRequest()
        // Only 0 is success, and then the deleted file leaves the kept list. Any other device code
        // goes to the handler unchanged with an empty message, and thrown errors go to onThrowable.
        RequestExecutor.request(on = RemoveGreeterFileCallback(callback, bitPos), error = { throwable: Throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            deleteGreeterFileSuspend(on, devID, channel, type, bitPos)
        })
    }

    /**
     * 获取云端语音列表
     */
    override fun getCloudVoiceListByPage(
        isRing: Boolean,
        usage: String,
        callback: ResponseHandler<List<AudioRingtoneAdjustBean>>
    ) {
        // Unlike most methods here, this one does not call onRequest. The list goes to onSuccess
        // only on code 0, and otherwise the code goes to onFail.
        RequestExecutor.request(on = { (result, list): Pair<Int, List<AudioRingtoneAdjustBean>> ->
            when (result) {
                0 -> {
                    callback.onSuccess(value = list)
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            CloudVoiceUtils.reqCloudVoiceList(isRing, usage)
        })
    }

    /**
     * 提交文字转语音请求
     */
    override fun transferCloudVoice(
        uuid: String,
        text: String,
        voiceType: String,
        tone: String,
        type: Int,
        config: CloudVoiceConfigBean,
        callback: ResponseHandler<RespCloudVoiceTransResult>
    ) {
        callback.onRequest()
        // A null result is reported as onFail with -1. The code from the cloud call is not
        // available here, so a null result cannot be told apart from other failures.
        RequestExecutor.request(on = { result: RespCloudVoiceTransResult? ->
            result?.let {
                callback.onSuccess(value = it)
            } ?: kotlin.run {
                callback.onFail(message = "", error = -1)
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            CloudVoiceUtils.reqCloudVoiceTransform(
                uuid,
                text,
                config,
                voiceType,
                tone,
                type
            )
        })
    }

    /**
     * 修改设备上语音的名称
     */
    override fun submitVoiceTask(devID: String, channelID: Int, listType: Int, audioIDs: List<String>, audioNames: List<String>): Int {
        // Names are URI-encoded one by one and IDs are sent unchanged. The two lists are paired by
        // position, so audioIDs[i] is renamed to audioNames[i].
        val result = audioNames.map {
            it.uriEncodeFromUTF8()
        }
        val modifyReq =
            ReqModifyAudio(ReqModifyAudio.AudioLib(ModifyAudio(audioIDs, result)))
        // The request runs on the caller's thread, and only the device error code is returned.
        return TPDeviceInfoStorageContext.sendDeviceRequest(
            devID,
            channelID,
            listType,
            modifyReq
        ).error
    }

    /**
     * 获取用户定制的语音列表
     */
    override fun getUserDefineAudioList(): List<UserDefineAudioBean>? {
        // Reads the stored list from SettingManagerContext and makes no device request.
        return SettingManagerContext.getUserDefineAudioBeans()
    }

    /**
     * 设置音频配置中的音量（第二项）
     */
    override fun queryCloudVoiceStatus(devID: String, volume: Int, type: Int, scene: Int, loadCallback: DevCallback) {
        // The volume goes in the second AudioConfig slot and the first is null, the reverse of
        // queryVoiceSetting. type and scene are passed as reqSetting's id and channel arguments.
        val bean = AudioConfigSet(
            AudioConfig(null, AudioVolume(volume))
        )
        SettingManagerContext.reqSetting(devID, type, scene, bean, true, loadCallback)
    }

    /**
     * 音频文件下载到本地
     */
    override fun downloadVoiceFile(voiceUrl: String, callback: DownloadCallbackWithID) {
        // Hands the URL and callback straight to TPDownloadManager; progress and the result arrive
        // through the callback.
        TPDownloadManager.downloadReqCloudVoiceFile(voiceUrl, callback)
    }

    /**
     * 设置欢迎语时间段
     */
    override fun setVoicePlan(devID: String, id: Int, channel: Int, greeterPlan: PlanBean, callback: ResponseHandler<Unit>) {
        // The plan is sent as "HHMM-HHMM,weekdays"; for example, 8:05 to 17:30 becomes "0805-1730,...".
        callback.onRequest()
        // The SetGreeterPlanCoroutine object is built and then invoked inside the coroutine, and
        // the error of its DevResponse decides success.
        RequestExecutor.request(on = { result: DevResponse ->
            when (result.error) {
                0 -> {
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = result.error)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            SetGreeterPlanCoroutine(greeterPlan, id, devID, channel)()
        })
    }

    /**
     * 重新读取设备上的欢迎语自定义语音列表
     */
    override fun loadGreeterUsrDefList(devID: String, id: Int, channel: Int, value: Boolean, callback: ResponseHandler<Unit>) {
        callback.onRequest()
        // FetchGreeterUsrDefList returns a plain code, so 0 is success and any other value goes to
        // onFail.
        RequestExecutor.request(on = { result: Int ->
            when (result) {
                0 -> {
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            FetchGreeterUsrDefList(value, devID, id, channel)()
        })
    }

    /**
     * 设置欢迎语开关及仅人形触发开关
     */
    override fun setVoiceOptions(scope: CoroutineScope, devID: String, id: Int, channel: Int,
        hasSupportPeopleOnly: Boolean?,
        bPlaySound: Boolean?,
        callback: ResponseHandler<Unit>) {
        callback.onRequest()
        // Runs in the caller's scope, so cancelling that scope cancels the request. The two
        // nullable flags are passed through as they are.
        RequestExecutor.requestInScope(on = { response: DevResponse ->
            when (response.error) {
                0 -> {
                    // The greeter's kept state follows what the device accepted.
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = response.error)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, scope = scope, coroutine = {
            setGreeterCtrlSuspend(hasSupportPeopleOnly, bPlaySound, id, devID, channel)
        })
    }

    /**
     * 修改欢迎语的进入、离开语音及音量
     */
    override fun updateVoiceParams(devID: String, id: Int, channel: Int, index: Int, enterAudioId: String, leaveAudioId: String, value: Boolean, callback: ResponseHandler<Unit>) {
        callback.onRequest()
        // SetGreeterAudioCoroutine returns an Int code. That code is wrapped in a DevResponse with
        // empty data so this handler can read result.error.
        RequestExecutor.request(on = { result: DevResponse ->
            when (result.error) {
                0 -> {
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = result.error)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            DevResponse(SetGreeterAudioCoroutine(value, enterAudioId, index, leaveAudioId, devID, id, channel)(), "")
        })
    }

    /**
     * 设置欢迎语检测线
     */
    override fun setVoiceTimeRange(devID: String, id: Int, channel: Int, startX: Int, startY: Int, endX: Int, endY: Int, callback: ResponseHandler<Unit>) {
        callback.onRequest()
        // setGreeterLineSuspend's Int code is wrapped in a DevResponse with empty data, in the
        // same way as in updateVoiceParams.
        RequestExecutor.request(on = { response: DevResponse ->
            when (response.error) {
                0 -> {
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = response.error)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            DevResponse(setGreeterLineSuspend(devID, id, channel, startX, startY, endX, endY), "")
        })
    }

    /**
     * 试听或停止试听用户定制语音
     */
    override fun setVoiceMode(devID: String, id: Int, channel: Int, start: Int, bStart: Boolean) {
        // start becomes the audio id text, and bStart becomes "1" to play or "0" to stop; for
        // example, start 5 and bStart true give ("5", "1").
        val audio = TestUsrDefAudio(start.toString(), if (bStart) "1" else "0")
        val bean = UsrDefAudioAlarmBean(null, audio)
        val alarmDo = UsrDefAudioAlarmDo(bean)
        // The request is given no result or error handler, so the caller learns nothing about the
        // outcome.
        RequestExecutor.request(coroutine = {
            TPDeviceInfoStorageContext.sendDeviceRequest(
                devID,
                id,
                channel,
                alarmDo
            )
        })
    }

    fun deleteCloudVoices(fileIDList: List<String>, callback: ResponseHandler<String>) {
        // A null data string on success is reported as "".
        RequestExecutor.request(on = { (result, data): Pair<Int, String?> ->
            when (result) {
                0 -> {
                    callback.onSuccess(value = data ?: "")
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            CloudVoiceUtils.reqDeleteVoices(fileIDList)
        })
    }

    fun getShopVoiceDetails(scope: CoroutineScope, callback: ResponseHandler<List<ShopVoiceDetailBean>>) {
        // Uses CloudVoiceUtils.reqShopVoiceList and handles its already-parsed list here;
        // ShopVoiceListCallback is not involved. The request runs in the caller's scope.
        RequestExecutor.requestInScope(on = { (result, list): Pair<Int, List<ShopVoiceDetailBean>> ->
            when (result) {
                0 -> {
                    callback.onSuccess(value = list)
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable: Throwable ->
            callback.onThrowable(error = throwable)
        }, scope = scope, coroutine = {
            CloudVoiceUtils.reqShopVoiceList()
        })
    }

    /**
     * 加载欢迎语配置（开关、静默、语音与音量、检测线、时间段）及语音文件列表
     */
    override fun loadGreeterConfig(devID: String, id: Int, channel: Int, value: Boolean, callback: ResponseHandler<Unit>) {
        // A new MainScope is made on every call. onRequest and the callbacks run on the main
        // dispatcher, and the device calls run on IO.
        MainScope().launch {
            // LoadGreeterConfigCoroutine is called directly as a suspend call inside the launched
            // coroutine, and it receives the callback itself.
            LoadGreeterConfigCoroutine(callback, id, devID, channel, value)
        }
    }

    /**
     * 获取云端语音的具体信息
     */
    fun getCloudAudioDetails(scope: CoroutineScope, fileIdList: List<String>, callback: ResponseHandler<List<AudioCloudDetailBean>>) {
        // Success carries the parsed detail list. Any other code goes to onFail with an empty
        // message.
        RequestExecutor.requestInScope(on = { (first, second): Pair<Int, List<AudioCloudDetailBean>> ->
            when (first) {
                0 -> {
                    callback.onSuccess(value = second)
                }
                else -> {
                    callback.onFail(message = "", error = first)
                }
            }
        }, error = { throwable: Throwable ->
            callback.onThrowable(error = throwable)
        }, scope = scope, coroutine = {
            CloudVoiceUtils.reqCloudAudioDetails(fileIdList)
        })
    }

    /**
     * 修改云端语音名字
     */
    fun renameCloudAudio(fileID: String, name: String, callback: ResponseHandler<String>) {
        // As in deleteCloudVoices, null data on success becomes "".
        RequestExecutor.request(on = { (result, data): Pair<Int, String?> ->
            when (result) {
                0 -> {
                    callback.onSuccess(value = data ?: "")
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            CloudVoiceUtils.reqRenameVoice(fileID, name)
        })
    }

    /**
     * 添加语音提醒任务
     */
    fun addAudioAlarmClockPlan(devID: String, id: Int, channel: Int, audioAlarmClockPlanBean: AudioAlarmClockPlanBean, loadCallback: DevCallback) {
        // The plan key is "plan_" plus the index, so index 3 gives "plan_3". A new plan is always
        // sent as "on", and each text field is encoded with encodeFromUTF8 before sending.
        val addPlanReq = ReqAddAudioAlarmClockPlan(
            AddAudioAlarmClockInfo(
                null, "plan_" + audioAlarmClockPlanBean.index, RawAudioAlarmPlan(
                    "on",
                    audioAlarmClockPlanBean.planTime.encodeFromUTF8(),
                    audioAlarmClockPlanBean.audioID.encodeFromUTF8(),
                    audioAlarmClockPlanBean.planComment.encodeFromUTF8(),
                    audioAlarmClockPlanBean.audioName.encodeFromUTF8()
                )
            )
        )
        // The trailing true and the callback are passed to reqSetting, which delivers the device
        // answer to loadCallback.
        SettingManagerContext.reqSetting(devID, id, channel, addPlanReq, true, loadCallback)
    }

    /**
     * 删除语音提醒任务
     */
    fun deleteAudioAlarmClockPlans(devID: String, id: Int, channel: Int, indexList: IntArray, loadCallback: DevCallback) {
        // Each index becomes a "plan_" key; for example, [1, 4] gives ["plan_1", "plan_4"]. An
        // empty array sends an empty name list.
        val names = ArrayList<String>(indexList.size)
        for (index in indexList) {
            names.add("plan_$index")
        }
        val bean = ReqDeleteAudioAlarmClockPlan(AudioAlarmClockPlanName(names))
        SettingManagerContext.reqSetting(devID, id, channel, bean, true, loadCallback)
    }

    /**
     * 设置音频配置中的音量（第一项）
     */
    override fun queryVoiceSetting(devID: String, volume: Int, type: Int, scene: Int, loadCallback: DevCallback) {
        // The volume goes in the first AudioConfig slot, while queryCloudVoiceStatus uses the
        // second.
        val bean = AudioConfigSet(
            AudioConfig(AudioVolume(volume))
        )
        SettingManagerContext.reqSetting(devID, type, scene, bean, true, loadCallback)
    }

    /**
     * 删除语音
     */
    fun deleteAudios(devID: String, channelID: Int, listType: Int, audioTypeList: List<String>, idList: List<String>): Int {
        // The type list and ID list are sent as parallel lists. The call runs on the caller's
        // thread and returns only the device code.
        return TPDeviceInfoStorageContext.sendDeviceRequest(
            devID,
            channelID,
            listType,
            ReqDeleteAudio(ReqDeleteAudio.AudioLib(DeleteAudio(audioTypeList, idList)))
        ).error
    }

    /**
     * 设置应用商城声音检测
     */
    override fun sendVoiceCommand(
        scope: CoroutineScope,
        devID: String,
        id: Int,
        value: Boolean,
        funcList: List<String>,
        type: Int,
        scene: Int,
        bean: Int,
        hasSupportOnlyPeopleAlarm: Int,
        loadCallback: DevCallback
    ) {
        // funcList, type and scene form the single sound-alarm entry, which is then placed in one
        // slot chosen by id.
        val baseSoundAlarm = AppMallSoundAlarmInfo(
            funcList, type, scene
        )
        // The id picks which of the seven slots holds the entry. 7 to 10 fill slots one to four,
        // 18 fills the fifth, 17 the sixth and 16 the seventh.
        val set: AppMallSmartSoundAlarmSet? = when (id) {
            7 -> AppMallSmartSoundAlarmSet(baseSoundAlarm, null, null, null, null, null, null)
            8 -> AppMallSmartSoundAlarmSet(null, baseSoundAlarm, null, null, null, null, null)
            9 -> AppMallSmartSoundAlarmSet(null, null, baseSoundAlarm, null, null, null, null)
            10 -> AppMallSmartSoundAlarmSet(null, null, null, baseSoundAlarm, null, null, null)
            16 -> AppMallSmartSoundAlarmSet(null, null, null, null, null, null, baseSoundAlarm)
            17 -> AppMallSmartSoundAlarmSet(null, null, null, null, null, baseSoundAlarm, null)
            18 -> AppMallSmartSoundAlarmSet(null, null, null, null, baseSoundAlarm, null, null)
            else -> null
        }
        // bean and hasSupportOnlyPeopleAlarm fill the id and channel positions of
        // reqSettingInScope, and the call runs in the caller's scope.
        SettingManagerContext.reqSettingInScope(
            scope,
            devID,
            bean,
            hasSupportOnlyPeopleAlarm,
            AppMallAmsEvent(set),
            loadCallback
        )
    }

    /**
     * 上传语音到云端
     */
    override fun downloadCloudVoice(
        name: String, filePath: String, clientID: String, config: CloudVoiceConfigBean, callback: DownloadCallback) {
        // The upload takes its format, sample rate, bit width, channel count and usage from
        // config. Its arguments are in a different order from this method's parameters.
        TPDownloadManager.reqUploadVoiceToCloud(
            filePath,
            clientID,
            name,
            config.format,
            config.sampleRate,
            config.bitWidth,
            config.channel,
            config.usage,
            callback
        )
    }

    /**
     * 设置智能声音报警
     */
    override fun configureVoiceChannel(devID: String, id: Int, channel: Boolean, type: Int, scene: Int, bean: Int, channelID: Int, loadCallback: DevCallback) {
        // When channel is true only type is set in the SoundAlarmInfo; when it is false, the first
        // field is null and scene is set instead.
        val recordSoundAlarm = if (channel) SoundAlarmInfo(
            type
        ) else SoundAlarmInfo(null, scene)
        // The map key is built from the device, channel and bean with a false flag and the
        // "sound_alarm_info" name, and the map holds this one entry.
        val key = TPDeviceInfoStorageContext.buildMultiSensorName(
            devID, channelID, bean, false, "sound_alarm_info"
        )
        val filter: MutableMap<String, SoundAlarmInfo> = HashMap()
        filter[key] = recordSoundAlarm
        // The id picks one of 24 slots, and the mapping is not in order. 0 to 6 fill slots one to
        // seven, 7 fills slot 20, 10 slot 19, 13 slot 11, 17 slot 13, 20 slot 23 and 32 slot 24.
        val alarmSet: SmartSoundAlarmSet? = when (id) {
            0 -> SmartSoundAlarmSet(filter, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            1 -> SmartSoundAlarmSet(null, filter, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            2 -> SmartSoundAlarmSet(null, null, filter, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            3 -> SmartSoundAlarmSet(null, null, null, filter, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            4 -> SmartSoundAlarmSet(null, null, null, null, filter, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            5 -> SmartSoundAlarmSet(null, null, null, null, null, filter, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            6 -> SmartSoundAlarmSet(null, null, null, null, null, null, filter, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            7 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, filter, null, null, null, null)
            8 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, filter, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            9 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, filter, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            10 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, filter, null, null, null, null, null)
            11 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, filter, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            12 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, filter,
                null, null, null, null, null, null, null, null, null, null, null, null)
            13 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, filter, null,
                null, null, null, null, null, null, null, null, null, null, null, null)
            14 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, filter, null, null, null, null, null, null, null, null, null)
            15 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, filter, null, null, null, null, null, null, null, null, null, null)
            16 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, filter, null, null, null, null, null, null, null, null)
            17 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                filter, null, null, null, null, null, null, null, null, null, null, null)
            18 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, filter, null, null, null, null, null, null, null)
            19 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, filter, null, null, null, null, null, null)
            20 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, filter, null)
            24 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, filter, null, null, null)
            25 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, filter, null, null)
            32 -> SmartSoundAlarmSet(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, filter)
            else -> null
        }
        // channelID and bean are passed as reqSetting's id and channel arguments. A null alarmSet
        // is still sent.
        SettingManagerContext.reqSetting(devID, channelID, bean, alarmSet, true, loadCallback)
    }

    /**
     * 获取语音提醒任务列表
     */
    fun fetchGreeterPlanList(devID: String, id: Int, channel: Int, function: (Int, ArrayList<AudioAlarmClockPlanBean>) -> Unit) {
        // The same function is given both to the success handler and to the error handler. The
        // request object is built and invoked inside the coroutine.
        RequestExecutor.request(
            on = AlarmClockPlanListCallback(function),
            error = AlarmClockPlanListErrorCallback(function),
            coroutine = { RequestAlarmClockPlanListCoroutine(devID, id, channel)() }
        )
    }

    /**
     * 获取用户定制的语音
     */
    override fun fetchVoiceInfo(scope: CoroutineScope, devID: String, type: Int, scene: Int, callback: StatusListener) {
        // onLoading is called before the stored list is touched or any request is sent.
        callback.onLoading()
        val library = SettingManagerContext.getUserDefineAudioBeans()
        // The list that getUserDefineAudioBeans returns is emptied in place before the request.
        // Only UserDefAudioListCallback, and only on success, stores a new one, while
        // FinishOnErrorCallback does not.
        if (library != null) {
            library.clear()
        }
        // Asks the device only for the "usr_def_audio" section.
        val audioAlarmGet = UsrDefAudioAlarmGet(
            UsrDefAudioAlarmBean(arrayListOf("usr_def_audio"))
        )
        // The answer's list becomes the shared user-defined list before the listener hears of it.
        RequestExecutor.requestInScope(on = UserDefAudioListCallback(callback), error = FinishOnErrorCallback(callback),
            scope = scope, coroutine = {
            GetUserDefAudioAlarmCoroutine(devID, type, scene, audioAlarmGet)()
        })
    }

    /**
     * 加载音频铃声列表
     */
    fun loadAudioRingtoneList(devID: String, channelID: Int, listType: Int, isPreset: Boolean): Pair<Int, ArrayList<AudioRingtoneAdjustBean>> {
        // isPreset picks the preset list request over the user-defined one. The call is synchronous on
        // the caller's thread.
        val audioList = TPDeviceInfoStorageContext.sendDeviceRequest(
            devID,
            channelID,
            listType,
            if (isPreset) ReqDevPreList() else ReqUsrDefList()
        )
        // On code 0 a body that fails to parse still gives (0, empty list). On any other code the
        // code is returned with a new empty list.
        return if (audioList.error == 0) {
            if (isPreset) {
                Pair(
                    audioList.error, TPGson.fromJson(
                        audioList.data, RespAudioDevPreListBean::class.java
                    )?.transTo() ?: ArrayList()
                )
            } else {
                Pair(
                    audioList.error, TPGson.fromJson(
                        audioList.data, RespAudioUsrDefListBean::class.java
                    )?.transTo() ?: ArrayList()
                )
            }
        } else {
            Pair(audioList.error, ArrayList<AudioRingtoneAdjustBean>())
        }
    }

    /**
     * 修改语音提醒任务
     */
    fun setAudioAlarmClockPlan(devID: String, id: Int, channel: Int, audioAlarmClockPlanBean: AudioAlarmClockPlanBean, loadCallback: DevCallback) {
        // isEnabled becomes "on" or "off", and each text field is encoded with encodeFromUTF8, as
        // in addAudioAlarmClockPlan.
        val rawPlan = RawAudioAlarmPlan(
            if (audioAlarmClockPlanBean.isEnabled) "on" else "off",
            audioAlarmClockPlanBean.planTime.encodeFromUTF8(),
            audioAlarmClockPlanBean.audioID.encodeFromUTF8(),
            audioAlarmClockPlanBean.planComment.encodeFromUTF8(),
            audioAlarmClockPlanBean.audioName.encodeFromUTF8()
        )
        // The request carries one entry keyed "plan_<index>"; for example, index 2 gives
        // {"plan_2": rawPlan}.
        val map = mapOf("plan_" + audioAlarmClockPlanBean.index to rawPlan)
        val setPlanReq = ReqSetAudioAlarmClockPlan(map)
        SettingManagerContext.reqSetting(devID, id, channel, setPlanReq, true, loadCallback)
    }

    /**
     * 查询语音警报开关
     */
    fun queryAudioAlarmState(devID: String, id: Int, channel: Int, value: Boolean, execute: (Int) -> Unit) {
        // Turns the device's audio commands on or off (audio_command's audio_command_info). Only
        // the device error code reaches execute, and a throwable becomes -1.
        RequestExecutor.request(on = { result: Int ->
            execute(result)
        }, error = { _: Throwable ->
            execute(-1)
        }, coroutine = {
            DevSetAudioCommandCoroutine(value, devID, id, channel)().error
        })
    }

    /**
     * 修改语音名称
     */
    override fun setVoiceRecordEnabled(devID: String, type: Int, scene: Int, listener: Boolean, index: Int, name: String, callback: ResponseHandler<Unit>) {
        // listener picks the greeter's own recordings over the user-defined alarm sounds; the kept
        // entry is renamed once the device takes the name.
        RequestExecutor.request(on = { result: Int ->
            when (result) {
                // ModifyAudioNameCoroutine is called directly and its Int code is the result. This
                // method does not call onRequest.
                0 -> {
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable: Throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            ModifyAudioNameCoroutine(listener, index, name, devID, type, scene)
        })
    }

    /**
     * 测试播放语音，id 为 -1 时不带该参数
     */
    fun testAudio(devID: String, type: Int, index: Int, audioID: String, ability: Int, id: Int): Int {
        // ability becomes text and the third field is always null. id -1 leaves the last field
        // null; for example, ability 1 with id 5 gives ("1", audioID, null, "5").
        val audio = TestAudio(
            ability.toString(), audioID, null, if (id != -1) id.toString() else null
        )
        val result = ReqTestAudio(ReqTestAudio.AudioLib(audio))
        // The call runs on the caller's thread, and only its error code is returned.
        val audioList = TPDeviceInfoStorageContext.sendDeviceRequest(
            devID, type, index, result
        )
        return audioList.error
    }

    /**
     * 获取当前设置的语音id，进入语音无效时取离开语音
     *
     * @return
     */
    fun resolveCurrentGreeterAudioId(): String {
        // Reads from greeterConfig, so it reflects whatever the last config load stored.
        val greeterConfig = GreeterConfig.getInstance().greeterConfig
        return AudioRingtoneAdjustBean.getAudioIDFromAudioAlarmClockID(
            if (!isZeroId(greeterConfig.getEnterID())) {
                greeterConfig.getEnterID()
            } else {
                greeterConfig.getLeaveID()
            }
        )
    }

    /**
     * 检查语音文件是否存在
     *
     * @param audioId
     * @return 0 未设置语音，1 设备或云端存在，2 不存在
     */
    fun checkGreeterFileState(audioId: String?): Int {
        val greeterConfig = GreeterConfig.getInstance().greeterConfig
        // A null audioId and "0" both give 0.
        if (audioId != null && audioId != "0") {
            // Files from getGreeterFiles(true) are searched first, and only on a miss are those
            // from getGreeterFiles(false) searched. Both hits return 1, so the caller cannot tell
            // which list matched.
            val tempA = greeterConfig.getGreeterFiles(true)
            val isInDevice =
                tempA.firstOrNull { item -> item.getID() == audioId } != null
            if (!isInDevice) {
                val tempB = greeterConfig.getGreeterFiles(false)
                val isInCloud =
                    tempB.firstOrNull { item -> item.getID() == audioId } != null
                return if (isInCloud) 1 else 2
            }
            return 1
        }
        return 0
    }

    /**
     * 删除用户定制语音
     *
     * @param deleteIDs
     */
    override fun queryVoiceChannels(devID: String, index: Int, idType: Int, deleteIDs: IntArray, callback: StatusListener) {
        // onLoading is called before the request is built.
        callback.onLoading()
        val idList = ArrayList<String>()
        // Each integer ID becomes its decimal text; for example, [2, 7] gives ["2", "7"].
        for (id in deleteIDs) {
            idList.add(id.toString())
        }
        val deleteUsrDefAudio = DeleteUsrDefAudio(idList)
        val bean = UsrDefAudioAlarmBean(null, null, deleteUsrDefAudio)
        val alarmDo = UsrDefAudioAlarmDo(bean)
        RequestExecutor.request(on = { result: Int ->
            if (result == 0) {
                // On success, stored entries whose audioID prints as one of the deleted IDs are
                // removed. onFinish then gets the code whether or not it is 0.
                val deleted = deleteIDs.map { it.toString() }
                SettingManagerContext.getUserDefineAudioBeans()?.removeAll { deleted.contains(it.audioID.toString()) }
            }
            callback.onFinish(result)
        }, error = { _: Throwable ->
            callback.onFinish(-1)
        }, coroutine = {
            TPDeviceInfoStorageContext.sendDeviceRequest(
                devID,
                index,
                idType,
                alarmDo
            ).error
        })
    }

    /**
     * 填充语音数据
     *
     * @param greeterBean
     * @param info
     * @param useOldProtocol
     * @param muteTag
     * @param peopleTag
     * @param greeterTag
     * @param greeterLineTag
     * @param timePlanTag
     */
    fun fillGreeterBeanFromRaw(
        greeterBean: GreeterBean,
        info: Map<String, GreeterRawBean>,
        useOldProtocol: Boolean,
        muteTag: String,
        peopleTag: String,
        greeterTag: String,
        greeterLineTag: String,
        timePlanTag: String
    ) {
        // Each section is read only if its key is present, and a missing key leaves those bean
        // fields unchanged. A value counts as enabled only when it is exactly "on".
        var greeterRawBean: GreeterRawBean?
        greeterRawBean = info[muteTag]
        // The muteTag section sets the greeter enable flag and the people enable flag.
        greeterRawBean?.let {
            greeterBean.setGreeterEnable(it.enabled?.equals("on") ?: false)
            greeterBean.setGreeterPeopleEnable(it.peopleEnabled?.equals("on") ?: false)
        }
        greeterRawBean = info[peopleTag]
        // The peopleTag section sets the mute enable flag, seconds and trigger times; a missing
        // number becomes 0. A non-numeric value throws NumberFormatException out of this method.
        greeterRawBean?.let {
            greeterBean.setMuteEnable(it.enabled?.equals("on") ?: false)
            greeterBean.seconds = it.seconds?.toInt() ?: 0
            greeterBean.triggerTime = it.triggerTimes?.toInt() ?: 0
        }
        greeterRawBean = info[greeterTag]
        greeterRawBean?.let {
            // useOldProtocol chooses the audio-library ID fields over the plain audio ID fields,
            // for both enter and leave, and each is decoded with decodeToUTF8.
            greeterBean.setEnterID(
                if (useOldProtocol) it.enterAudioLibId?.decodeToUTF8() else it.enterAudioId?.decodeToUTF8()
            )
            greeterBean.setLeaveID(
                if (useOldProtocol) it.leaveAudioLibId?.decodeToUTF8() else it.leaveAudioId?.decodeToUTF8()
            )
            // Only enterVolume is read, and it becomes the bean's single volume, with 0 when it is
            // missing.
            greeterBean.setVolume(it.enterVolume?.toInt() ?: 0)
        }
        greeterRawBean = info[greeterLineTag]
        greeterRawBean?.let {
            // Any missing coordinate becomes 0, so a section that is present but empty gives the
            // line (0, 0, 0, 0).
            greeterBean.setGreeterLine(
                GreeterLine(
                    it.startPointX?.toInt() ?: 0,
                    it.startPointY?.toInt() ?: 0,
                    it.endPointX?.toInt() ?: 0,
                    it.endPointY?.toInt() ?: 0
                )
            )
        }
        greeterRawBean = info[timePlanTag]
        greeterRawBean?.let {
            // The plan text is read by fixed positions. "0805-1730,127" gives 8, 5, 17, 30 and
            // 127. Text shorter than eleven characters throws StringIndexOutOfBoundsException.
            val gp = it.greeterPlan1?.decodeToUTF8()
            if (gp != null) {
                // The last PlanBean argument is 1 when the section's enabled value is "on" and 0
                // otherwise.
                greeterBean.setGreeterPlan(
                    PlanBean(
                        gp.substring(0, 2).toInt(),
                        gp.substring(2, 4).toInt(),
                        gp.substring(5, 7).toInt(),
                        gp.substring(7, 9).toInt(),
                        gp.substring(10).toInt(),
                        if (it.enabled?.equals("on") == true) 1 else 0
                    )
                )
            }
        }
    }

    /**
     * 语音ID是否为无效id
     */
    fun isZeroId(idStr: String?): Boolean {
        // Only the exact text "0" is zero; null and any other text give false.
        return idStr != null && idStr == "0"
    }

    /**
     * 把时间转为固定两位数的字符串
     */
    fun formatTwoDigits(time: Int): String {
        // Values below 10 get a leading "0": 7 gives "07" and 12 gives "12". A negative value is
        // also prefixed, so -3 gives "0-3".
        return if (time < 10) "0$time" else time.toString()
    }

    /**
     * execute is optional. With a null handler the cloud delete still runs and its outcome is
     * dropped.
     */
    override fun deleteVoiceItem(fileID: String, deleteItem: Int, execute: ResponseHandler<Unit>?) {
        execute?.onRequest()
        // The Int code from reqDeleteCloudAudio decides the outcome: 0 is success and anything
        // else goes to onFail.
        RequestExecutor.request(on = { result: Int ->
            if (result == 0) {
                execute?.onSuccess(value = Unit)
            } else {
                execute?.onFail(message = "", error = result)
            }
        }, error = { throwable ->
            execute?.onThrowable(error = throwable)
        }, coroutine = {
            CloudVoiceUtils.reqDeleteCloudAudio(
                fileID,
                deleteItem
            )
        })
    }

    /**
     * 查询文字转语音结果，语音地址为空时结果视为无效
     */
    suspend fun reqGetTransResult(uuid: String, type: Int): Pair<Int, RespCloudVoiceTransResult?> {
        // Posts the uuid and type to the getTransResult path of the business cloud service and
        // returns a (code, body) pair.
        val response = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/customVoice/v1/",
            "getTransResult",
            ReqCloudVoiceTransResult(uuid, type),
            "service.bizCloud"
        )
        // A result comes back only when the code is 0, the body parses and voiceUrl is not empty.
        // Otherwise the code is paired with null; for example, code 0 with an empty voiceUrl gives
        // (0, null).
        return if (response.first == 0) {
            val result = TPGson.fromJson(response.second, RespCloudVoiceTransResult::class.java)
            if (result != null) {
                if (!result.voiceUrl.isNullOrEmpty()) {
                    Pair(response.first, result)
                } else {
                    Pair(response.first, null)
                }
            } else {
                Pair(response.first, null)
            }
        } else {
            Pair(response.first, null)
        }
    }

    /**
     * 用新的列表替换类型为 2 的语音文件，并刷新方向列表
     */
    fun updateGreeterFiles(list: List<GreeterFile>) {
        // Every file whose type is not 2 is kept in order, and the new list is appended after
        // them. For example, [A type 3, B type 2, C type 1] plus [D] gives [A, C, D].
        val files = ArrayList<GreeterFile>()
        for (file in GreeterConfig.getInstance().greeterConfig.getAllGreeterFiles()) {
            if (file.type != 2) {
                files.add(file)
            }
        }
        files.addAll(list)
        // The list is replaced before initDirectionList, so the direction list is rebuilt from the
        // new files.
        GreeterConfig.getInstance().greeterConfig.setAllGreeterFiles(files)
        GreeterConfig.getInstance().greeterConfig.initDirectionList()
    }

    /**
     * 设置欢迎语静默开关、时长与触发次数
     */
    override fun setGreeterMute(scope: CoroutineScope, devID: String, id: Int, channel: Int, enable: Boolean, triggerTimes: Int, seconds: Int, callback: ResponseHandler<Unit>) {
        // Runs in the caller's scope, and the code comes from the DevResponse of
        // SetGreeterMuteCoroutine.
        callback.onRequest()
        RequestExecutor.requestInScope(on = { result: Int ->
            when (result) {
                0 -> {
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, scope = scope, coroutine = {
            SetGreeterMuteCoroutine(enable, triggerTimes, seconds, id, devID, channel)().error
        })
    }

    /**
     * 设置欢迎语音量（音频库设备随后试听）；only 0 is success.
     */
    override fun setVoiceFunctionState(devID: String, id: Int, channel: Int, index: Int, enable: Boolean, callback: ResponseHandler<Unit>) {
        // index is passed first and enable last to SetGreeterVolumeCoroutine, and only the error
        // of its DevResponse reaches the handler.
        callback.onRequest()
        RequestExecutor.request(on = { result: Int ->
            when (result) {
                0 -> {
                    callback.onSuccess(value = Unit)
                }
                else -> {
                    callback.onFail(message = "", error = result)
                }
            }
        }, error = { throwable ->
            callback.onThrowable(error = throwable)
        }, coroutine = {
            SetGreeterVolumeCoroutine(index, devID, id, channel, enable)().error
        })
    }
}
