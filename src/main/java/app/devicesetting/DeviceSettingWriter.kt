/*
 * Sends device and cloud requests for message push, alarm info, alarm plan, bind status and
 * detection mutex settings, stores what the answers hold, and hands results back to callers.
 * Suspend functions run the request in the caller's coroutine and switch to Dispatchers.Main only
 * to call back. The functions that take a scope call onLoading or onRequest first, do the work on
 * Dispatchers.IO, then report on Main. The load helpers build one named entry, send a get request,
 * parse the JSON answer with TPGson, store the matching entry in SettingManagerContext, and return
 * the raw response so callers can chain on its code. The mutex helpers read the config list
 * SettingManagerContext already holds and return null or false when it holds none.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.device.callback.ResultListener
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonEnableBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CurrentMutexConfigGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CurrentMutexConfigGetResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushOnOffReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusResponseBean
import com.jaltatia.tpplayexport.bean.protocolbean.GetPTZStatus
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAlarmPlanSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmPlanGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SoundAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackSet
import java.net.URLDecoder
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpnetworkutil.bean.CommonWechatReqBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Device setting requests for message detection. Results are delivered to the
 * callbacks on the main thread.
 */
internal object DeviceSettingWriter {

    /**
     * 获取消息推送.
     */
    suspend fun devReqGetMsgPush(
        channelID: String,
        ipcIdx: Int,
        switchType: Int,
        callback: (Int) -> Unit
    ) {
        // The load both sends the request and updates the cached push flag; only the error code
        // reaches the callback, and the answer's data is dropped.
        val result = DeviceSettingWriter.loadMsgPushInfo(channelID, ipcIdx, switchType)
        withContext(Dispatchers.Main) {
            callback(result.error)
        }
    }

    /**
     * 获取消息推送信息.
     *
     * The requests run one after another; after a failed request the
     * remaining ones are skipped and the failure is reported.
     */
    suspend fun devReqGetMsgPushInfos(
        channelID: String,
        ipcIdx: Int,
        switchType: Int,
        curDevice: DeviceForSetting,
        callback: DevCallback
    ) {
        // Runs up to four requests in turn, each only when the previous one gave a non-negative
        // code; a negative code stops the chain and is the one reported. For example, push info 0
        // then alarm info -5 means bind status and push on/off are never sent, and the callback
        // gets -5.
        var result = DeviceSettingWriter.loadMsgPushInfo(channelID, ipcIdx, switchType)

        if (result.error >= 0) {
            // Solar controllers skip this request.
            if (!curDevice.isSolarController()) {
                result = DeviceSettingWriter.loadMsgAlarmInfo(channelID, ipcIdx, switchType)
            }
        }

        // For a solar controller the alarm info step is skipped, so this check still sees the push
        // info result.
        if (result.error >= 0) {
            // Bind status and push on/off are cloud requests, asked only after the device-side
            // reads succeeded.
            result = DeviceSettingHelper.cloudReqGetBindStatus(channelID, ipcIdx)
            if (result.error >= 0) {
                result = DeviceSettingHelper.cloudReqGetMsgPushOnOff(channelID, ipcIdx)
            }
        }

        // Whichever response ran last, or the failing one, is delivered, so on success the
        // callback gets the push on/off answer, not the earlier ones.
        withContext(Dispatchers.Main) {
            callback.onResponse(result)
        }
    }

    /**
     * 设置灯开启/关闭时间段.
     */
    suspend fun devReqSetLampOpenTime(
        devID: String,
        channelID: Int,
        switchType: Int,
        setInfo: ImageSet,
        callback: (Int, String) -> Unit
    ) {
        // The ImageSet is sent as given; both the code and the raw answer text go back, so parsing
        // is left to the caller.
        val result = SettingManagerContext.sendSettingRequest(devID, channelID, switchType, setInfo)
        withContext(Dispatchers.Main) {
            callback(result.error, result.data)
        }
    }

    /**
     * Cloud bind status query; reports the error code, the data and the
     * error message for the code.
     */
    suspend fun cloudReqGetBindStatus(
        devID: String,
        channelID: Int,
        callback: ResponseHandler<String>
    ) {
        val result = DeviceSettingHelper.cloudReqGetBindStatus(devID, channelID)
        withContext(Dispatchers.Main) {
            // The message is looked up from the code in every case, success included.
            callback.onResponse(
                result.error,
                result.data,
                TPNetworkContext.getErrorMessage(result.error)
            )
        }
    }

    /**
     * Get pan-tilt-zoom status.
     */
    suspend fun devReqGetPTZStatus(
        channelID: String,
        ipcIdx: Int,
        switchType: Int,
        callback: (Int) -> Unit
    ) {
        // The get body is a map whose single key holds the literal text "null", not a JSON null;
        // only the error code is reported back.
        val result = TPDeviceInfoStorageContext.sendDeviceRequest(channelID, ipcIdx, switchType, GetPTZStatus(hashMapOf("get_ptz_status" to "null")))
        withContext(Dispatchers.Main) {
            callback(result.error)
        }
    }

    // ── Internal callback adapters ────────────────

    /**
     * Stores the infrared detection bean once the device accepted it, then
     * forwards the response.
     */
    private class InfraredDetectionCallback(
        private val callback: DevCallback,
        private val bean: InfraredDetectionBean
    ) : DevCallback {
        override fun onResponse(response: DevResponse) {
            // The cache takes the bean only on code 0, and it is updated before forwarding, so the
            // wrapped callback already sees the new value.
            if (response.error == 0) {
                SettingManagerContext.updateInfraredDetection(bean)
            }
            callback.onResponse(response)
        }
        override fun onLoading() {
            callback.onLoading()
        }
    }

    /**
     * Reports the error code of a result pair as a response.
     */
    private class ResponseCodeHandler(
        private val callback: DevCallback
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) {
            // The string half of the pair is dropped; only the code becomes the response.
            callback.onResponse(DevResponse(it.first))
        }
    }

    /**
     * Reports any failure as error code -1.
     */
    private class FailureHandler(
        private val callback: DevCallback
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            // The throwable itself is discarded, so callers cannot tell one failure from another.
            callback.onResponse(DevResponse(-1))
        }
    }

    /**
     * Forwards responses and loading state unchanged.
     */
    private class ForwardingCallback(
        private val callback: DevCallback
    ) : DevCallback {
        override fun onResponse(response: DevResponse) {
            callback.onResponse(response)
        }
        override fun onLoading() {
            callback.onLoading()
        }
    }

    /**
     * Reads the channel's alarm info entry and passes it to DeviceSettingHelper.applyAlarmInfo
     * together with the setting object; the response is returned unchanged so callers can chain on
     * its code.
     */
    fun loadMsgAlarmInfo(devId: String, channelId: Int, listType: Int): DevResponse {
        val list = arrayListOf<String>()
        // The same name is used below to pick the entry out of the answer map, so the request and
        // the lookup always match.
        val item = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "chn1_msg_alarm_info")
        list.add(item)
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            devId, channelId, listType, MsgAlarmInfoGet(CommonGetBean(list)), false
        )
        // Unlike the push info load, the answer is parsed only on exactly 0; positive codes pass
        // through without touching the settings.
        if (response.error == 0) {
            val infoSet = TPGson.fromJson(response.data, MsgAlarmInfoSet::class.java)
            val info: MsgAlarmInfo? = infoSet?.msgAlarm?.get(item)
            // A missing entry or an answer TPGson cannot turn into a set leaves the settings as
            // they were.
            if (info != null) {
                DeviceSettingHelper.applyAlarmInfo(info, DeviceSettingManagerImpl.getDeviceForSetting(devId, channelId, listType), channelId)
            }
        }
        return response
    }

    /**
     * Reads the push enable flag for one channel, or for the whole device, and writes it to
     * SettingManagerContext.
     */
    fun loadMsgPushInfo(devId: String, channelId: Int, listType: Int): DevResponse {
        val list = arrayListOf<String>()
        val cover: DeviceForCover = DeviceSettingManagerImpl.getDeviceForSetting(devId, channelId, listType)
        // Because && binds tighter than ||, the device-level name is used for an NVR asked at
        // channel -1, or for any charging station on any channel; every other case gets a
        // per-channel name built with the flag true.
        val item = if (cover.isNVR() && channelId == -1 || cover.isChargingStation()) "device_msg_push_info"
        else TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, true, "chn1_msg_push_info")
        list.add(item)
        val get = MsgPushGet(CommonGetBean(list))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channelId, listType, get, true)
        // Any non-negative code counts as success here.
        if (response.error >= 0) {
            val infoBean = TPGson.fromJson(response.data, SettingInfoBean::class.java)
            val enableBean: CommonEnableBean? = infoBean?.msgPush?.get(item)
            // Only the exact text "on" enables. A missing entry, a null flag or any other value
            // stores false, so a successful answer without the entry still switches the cached
            // flag off.
            SettingManagerContext.updateChannelMsgPushEnable(enableBean?.enabled == "on", devId, channelId, listType)
        }
        return response
    }

    /**
     * The message push state of the given channels (each channel's msg_push entry, kept in
     * SettingManagerContext): onLoading first, then, on the main thread, the first failing answer
     * or the last one.
     */
    fun loadChannelRegions(
        scope: CoroutineScope,
        devID: String,
        channelIds: ArrayList<Int>,
        listType: Int,
        callback: DevCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            // Starts at code 0, so an empty channel list reports success without sending anything.
            var result = DevResponse(0)
            for (channelId in channelIds) {
                // Each channel's load caches its own flag. With channels [1, 2, 3] and a failure
                // of -1 on 2, channel 3 is never asked and -1 is reported.
                result = loadMsgPushInfo(devID, channelId, listType)
                if (result.error < 0) {
                    break
                }
            }
            withContext(Dispatchers.Main) {
                callback.onResponse(result)
            }
        }
    }

    /**
     * The device's current detection mutex mode (detection_mutex_config's current_mutex_mode):
     * onRequest first, then the error code and the mode id on the main thread (empty when the
     * answer holds none).
     */
    fun loadDeviceName(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        listType: Int,
        listener: ResultListener<String>
    ) {
        listener.onRequest()
        scope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelId, listType, CurrentMutexConfigGet(), true)
            var modeId: String? = null
            // The mode id is read only on code 0; on any other code, or when the answer lacks the
            // nested fields, it stays null and is sent as an empty string.
            if (response.error == 0) {
                modeId = TPGson.fromJson(response.data, CurrentMutexConfigGetResp::class.java)?.curMutexConfig?.curMutexMode?.modeId
            }
            withContext(Dispatchers.Main) {
                // The third argument is always empty.
                listener.onResult(response.error, modeId ?: "", "")
            }
        }
    }

    fun getSoundAlarmTimes(info: SoundAlarmInfo?): Int {
        // A null info, or a null count, gives 1.
        return info?.soundAlarmTimes ?: 1
    }

    fun getSoundAlarmType(info: SoundAlarmInfo?): Int {
        // A null info, or a null type, gives 0.
        return info?.soundAlarmType ?: 0
    }

    // Values outside 1..100 fall back to 50
    fun getValidLevel(level: Int): Int {
        // Both ends are kept: 1 and 100 pass through, while 0, 101 or any negative value become
        // 50.
        return if (level in 1..100) level else 50
    }

    /**
     * Reads the channel's alarm plan entry and stores it as a PlanBean in SettingManagerContext,
     * returning the response unchanged.
     */
    fun loadMsgAlarmPlan(devId: String, channelId: Int, listType: Int): DevResponse {
        val list = arrayListOf<String>()
        val item = TPDeviceInfoStorageContext.buildMultiSensorName(devId, channelId, listType, false, "chn1_msg_alarm_plan")
        list.add(item)
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(
            devId, channelId, listType, MsgAlarmPlanGet(CommonGetBean(list)), false
        )
        // Any non-negative code is treated as success, as in the push info load.
        if (response.error >= 0) {
            val planSet = TPGson.fromJson(response.data, DeviceAlarmPlanSet::class.java)
            val planBean: DeviceAlarmPlanBean? = planSet?.msgAlarmPlan?.get(item)
            if (planBean != null) {
                val alarmPlan = planBean.alarmPlan
                // A null or empty plan leaves the stored plan untouched rather than clearing it.
                if (!alarmPlan.isNullOrEmpty()) {
                    // The plan text is URL-decoded as UTF-8 before it is stored; the enabled value
                    // becomes 1 only for "on", otherwise 0.
                    SettingManagerContext.setMsgAlarmPlan(
                        PlanBean(URLDecoder.decode(alarmPlan, "UTF-8"), if (planBean.enabled == "on") 1 else 0)
                    )
                }
            }
        }
        return response
    }

    /**
     * Wraps one TargetTrackInfo in a map keyed by fieldName, so the set holds exactly one entry.
     */
    fun buildTargetTrackSet(id: String?, trackId: String?, trackVer: String?, target_id: String?, fieldName: String): TargetTrackSet {
        val info = TargetTrackInfo(id, trackId, trackVer, target_id)
        val targetTrackInfoMap = HashMap<String, TargetTrackInfo>()
        targetTrackInfoMap[fieldName] = info
        return TargetTrackSet(targetTrackInfoMap)
    }

    suspend fun unbindWeChat(
        deviceId: String,
        channel: Int,
        wechatId: String
    ): Pair<Int, String> {
        // A negative channel, such as -1, is sent as 0 in the body, while the sub URL below is
        // built from the channel as passed.
        val commonBean = CommonWechatReqBean(
            deviceId,
            channel.coerceAtLeast(0),
            wechatId
        )
        val subUrl = DeviceSettingHelper.getChannelNameBridge(deviceId, channel)
        // The cloud answer pair is returned as is, with no thread switch, so the caller decides
        // where to handle it.
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/msg/msgAlarm/v1/",
            "unbindWechat",
            commonBean,
            "service.msgAlarmCloud",
            false,
            subUrl
        )
    }

    suspend fun getMsgPushOnOff(
        deviceId: String,
        channel: Int,
        callback: ResponseHandler<String>
    ) {
        // Unlike devReqGetMsgPushInfos, this asks only the cloud switch, with no device request
        // first.
        val res = DeviceSettingHelper.cloudReqGetMsgPushOnOff(deviceId, channel)
        withContext(Dispatchers.Main) {
            callback.onResponse(
                res.error, res.data,
                TPNetworkContext.getErrorMessage(res.error)
            )
        }
    }

    /**
     * Fetches the channel's push binding (the message-alarm cloud's getBindStatus, kept in
     * SettingManagerContext by DeviceSettingHelper.cloudReqGetBindStatus) on the IO dispatcher:
     * the handler hears the start, then the result on the main thread (a thrown error as a failure).
     */
    fun loadDevice(scope: CoroutineScope, devID: String, channelID: Int, callback: ResponseHandler<String>) {
        // onRequest runs on the caller's thread before the coroutine starts, so it always precedes
        // the result.
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            // runCatching turns any exception from the helper into a result, so it reaches
            // onThrowable instead of leaving the coroutine.
            val result = runCatching { DeviceSettingHelper.cloudReqGetBindStatus(devID, channelID) }
            withContext(Dispatchers.Main) {
                val error = result.exceptionOrNull()
                if (error != null) {
                    callback.onThrowable(error)
                } else {
                    // A successful but empty result is delivered as an empty string.
                    callback.onSuccess(result.getOrNull()?.data ?: "")
                }
            }
        }
    }

    /**
     * Maps a mutex mode id to the supported event types of that mode, keeping only those that
     * DeviceSettingHelper.isEventTypeSupported accepts.
     */
    fun getMutexSupportList(mutexId: String): ArrayList<Int>? {
        var index = mutexId.toIntSafe()
        val list: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexConfigDetail>? = SettingManagerContext.getMutexConfigList()
        if (list != null) {
            // Mode ids count from 1 while the list counts from 0. An id that parses to 2 picks the
            // second entry; 0, or an id past the end, makes getOrNull return null and the method
            // returns null.
            index--
            val detail = list.getOrNull(index)
            if (detail != null) {
                val supportList = detail.supportList
                if (supportList != null) {
                    // Only the entries for which DeviceSettingHelper.isEventTypeSupported accepts are kept,
                    // copied into a new list.
                    return supportList.filterTo(ArrayList()) { DeviceSettingHelper.isEventTypeSupported(it) }
                }
            }
        }
        // null means no config list, no such mode or no support list; an empty list means none of
        // its types passed the filter.
        return null
    }

    /**
     * Same lookup as getMutexSupportList, but on the unsupported list, filtered by the same
     * isEventTypeSupported check.
     */
    fun getMutexUnsupportList(mutexId: String): ArrayList<Int>? {
        var index = mutexId.toIntSafe()
        val list: ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexConfigDetail>? = SettingManagerContext.getMutexConfigList()
        if (list != null) {
            index--
            val detail = list.getOrNull(index)
            if (detail != null) {
                val unsupportList = detail.unsupportList
                if (unsupportList != null) {
                    return unsupportList.filterTo(ArrayList()) { DeviceSettingHelper.isEventTypeSupported(it) }
                }
            }
        }
        return null
    }

    /**
     * Asks before turning on a detection that closes others: the tip names the detection being
     * turned on and the detection types of closingMutexList it closes; button 2 confirms.
     */
    fun showMutexDetectionDialog(
        curDetectionText: String,
        closingMutexList: ArrayList<Int>,
        fragmentManager: androidx.fragment.app.FragmentManager,
        listener: com.jaltatia.uifoundation.dialog.TipsDialog.TipsDialogOnClickListener
    ) {
        // buildEventTypeText joins the closing types into one text for the tip's second
        // placeholder; the detection being turned on fills the first.
        val mutexText = DeviceSettingHelper.buildEventTypeText(closingMutexList)
        val app = com.jaltatia.tplibcomm.app.BaseApplication.getInstance()
        // The title is empty; the dialog is shown under a fixed tag, and the listener learns which
        // button was pressed by its id, 1 or 2.
        com.jaltatia.uifoundation.dialog.TipsDialog.newInstance(
            app.getString(com.melsaro.ipc.R.string.mutex_detection_close_tip, curDetectionText, mutexText),
            "",
            true,
            false
        )
            .addButton(1, app.getString(com.melsaro.ipc.R.string.tips_dialog_first_button))
            .addButton(2, app.getString(com.melsaro.ipc.R.string.tips_dialog_second_button))
            .setOnClickListener(listener)
            .show(fragmentManager, "MUTEX_DETECTION_AGREEMENT")
    }

    /**
     * Whether a detection (the page's type, taken to the mutex lists' event type as
     * DeviceSettingHelper.toSettingEventType gives it) is named in any mutex config, supported or
     * not.
     */
    fun isMutexSupportedType(detectionType: Int): Boolean {
        // The page type is converted first, since the mutex lists hold setting event types.
        val eventType = DeviceSettingHelper.toSettingEventType(detectionType)
        // A null config list gives false; a type found in either list of any mode gives true.
        return SettingManagerContext.getMutexConfigList()?.any {
            it.supportList?.contains(eventType) == true || it.unsupportList?.contains(eventType) == true
        } == true
    }

    /**
     * After a detection set on an NVR (whose answer does not refresh the cache), reads the
     * channel's motion detection again so the cached settings match the device.
     */
    fun applyDetectionSettings(scope: CoroutineScope, devId: String, channelId: Int, listType: Int) {
        // The fifth argument is fixed at 0 and the callback is empty, so the outcome is not
        // reported; only the refreshed cache matters.
        DeviceSettingHelper.devReqGetDetection(scope, devId, channelId, listType, 0, loadCallback = DevCallback {})
    }
}
