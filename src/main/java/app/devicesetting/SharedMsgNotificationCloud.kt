/*
 * Reads and writes cloud push-notification settings for a shared device channel, and loads that
 * channel's smart-message and linkage capabilities, each through one asynchronous cloud call.
 * Every public method first calls the callback's onRequest and builds a request bean from the
 * cloud device ID and channel. It then runs the request through RequestExecutor in the given scope
 * and, on a zero status code, writes the parsed values into SettingManagerContext before reporting
 * back. setStringSetting chains up to two capability calls through postCloudRequest and passes the
 * caller's callback down the chain, so that callback is answered at the end.
 */
package app.devicesetting

import android.text.TextUtils
import app.filter.codes.ServiceLocator
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.LinkageCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.PushToWeChatBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LinkageCapabilityReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushCapabilityReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushCapabilityResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SharedLinkageCapabilityReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SharedPushReq
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SharedPushResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SharedPushShareInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SharedSmartMsgPushCapabilityReq
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushOnOffReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusReqBean
import com.jaltatia.tpnetworkutil.bean.GetBindStatusResponseBean
import kotlinx.coroutines.CoroutineScope
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object SharedMsgNotificationCloud : SettingRequestApi {

    // 默认订阅的消息类型
    private val defaultMsgTypes = listOf(41, 20, 59, 69)


    /**
     * Fetches the shared-device push configuration and mirrors it into SettingManagerContext: the
     * master switch, the reminder plan and the enabled detection types. The Boolean given to the
     * callback is the msgPushOn flag parsed from the same body. It is false on any non-zero code
     * or error.
     */
    override fun fetchBooleanSetting(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channel: Int,
        callback: ResponseHandler<Boolean>
    ) {
        callback.onRequest()
        // Looked up before the request so the success handler can use isNVR to decide whether the
        // plan is stored per sensor name or as the single plan.
        val deviceBean = ServiceLocator.getDevInfoForList().getDeviceByChannel(cloudDeviceID, channel, 0)
        val reqBean = SharedPushReq(cloudDeviceID)

        // The channel is zero-based here while the request carries one-based numbers: channel 0 is
        // sent as "1" and channel 3 as "4". A channel of -1 leaves channelNum unset.
        if (channel != -1) {
            reqBean.channelNum = (channel + 1).toString()
        }

        RequestExecutor.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/",
                    "getShareDevicePushConfig",
                    reqBean,
                    "service.cloud"
                )
            },
            onSuccess = { result ->
                if (result.first == 0) {
                    // The first element of result is the status code, where zero means success,
                    // and the second is the response body.
                    val sharedPushResp = TPGson.fromJson(result.second, SharedPushResp::class.java)
                    if (sharedPushResp != null) {
                        // A missing msgPushOn is stored as off.
                        SettingManagerContext.updateChannelMsgPushEnable(
                            sharedPushResp.isMsgPushOn ?: false,
                            cloudDeviceID,
                            channel,
                            0
                        )
                        // 定时提醒
                        val shareCenterSensorName = TPDeviceInfoStorageContext.buildMultiSensorName(
                            cloudDeviceID,
                            channel,
                            0,
                            false,
                            "msg_push_plan"
                        )
                        // Starts from the default plan. It is kept when the response has no
                        // reminder configs, or when the remote plan string equals the default's
                        // serialized form.
                        var defaultPlan = PlanBean().apply { setDefaultPlan() }
                        if (sharedPushResp.reminderConfigs != null && sharedPushResp.reminderConfigs.isNotEmpty()) {
                            // Only the first reminder config is read. If it has no reminderTime
                            // key, no plan is stored at all, unlike the empty-list branch, which
                            // stores the default.
                            val reminderTimeStr: String? = sharedPushResp.reminderConfigs[0]["reminderTime"]
                            if (reminderTimeStr != null) {
                                // The reminder time arrives URL-encoded, so it is decoded as UTF-8
                                // before being compared with the planBean2String output.
                                val remoteDefaultPlanStr =
                                    URLDecoder.decode(reminderTimeStr, StandardCharsets.UTF_8.name())
                                if (!TextUtils.equals(remoteDefaultPlanStr, defaultPlan.planBean2String())) {
                                    defaultPlan = PlanBean(remoteDefaultPlanStr, 1)
                                }

                                // NVR devices keep one plan per channel sensor name in the plan
                                // map, and a null map drops the write. Other devices hold a single
                                // plan.
                                if (deviceBean.isNVR()) {
                                    SettingManagerContext.getMsgPushPlanMap()?.put(shareCenterSensorName, defaultPlan)
                                } else {
                                    SettingManagerContext.setMsgPushPlan(defaultPlan)
                                }
                            }
                        } else {
                            if (deviceBean.isNVR()) {
                                SettingManagerContext.getMsgPushPlanMap()?.put(shareCenterSensorName, defaultPlan)
                            } else {
                                SettingManagerContext.setMsgPushPlan(defaultPlan)
                            }
                        }

                        // push by cloud 消息通知项
                        var enableEventTypeList = sharedPushResp.subscribeMsg?.get("ipcMsg")?.get("1")
                        // A 0 in the subscribed list is expanded to every subscribable subtype for
                        // the channel, so the loop below enables all of them.
                        if (enableEventTypeList != null && enableEventTypeList.contains(0)) {
                            enableEventTypeList = ArrayList(SettingUtil.getSubscribableSubTypeList(channel))
                        }
                        val eventList = ArrayList<Int>()
                        // Cleared first so that types absent from this response do not stay
                        // enabled from an earlier fetch. When the list is null, nothing is
                        // re-enabled and setEnabledEventTypes receives an empty list.
                        SettingManagerContext.getDetectionNotifyMap()?.clear()
                        enableEventTypeList?.forEach { type ->
                            val detectIndex = SettingUtil.toDetectionIndex(type)
                            // Each type is mapped to its detection index and flagged as enabled on
                            // the device resolved for this cloud ID and channel.
                            SettingManagerContext
                                .setDetectionNotifyEnabled(DeviceSettingManagerImpl.getDeviceForSetting(cloudDeviceID, channel, 0).getDevID(), channel, 0, detectIndex, true)
                            eventList.add(type)
                        }

                        SettingManagerContext.setEnabledEventTypes(eventList)

                    }

                    // The body is parsed a second time, as CloudMsgPushOnOffReqBean, only to read
                    // msgPushOn for the callback value. A null or false flag gives false.
                    val resp = TPGson.fromJson(result.second, CloudMsgPushOnOffReqBean::class.java)
                    var value = false
                    if (resp != null && resp.isMsgPushOn == true) {
                        value = true
                    }
                    callback.onResponse(result.first, value, "")

                } else {
                    // A non-zero code reports false together with the network layer's message for
                    // that code.
                    callback.onResponse(result.first, false, TPNetworkContext.getErrorMessage(result.first))
                }
            },
            onError = {
                callback.onResponse(-1, false, it.message.toString())
            }
        )
    }

    /**
     * Fetches the cloud push on/off state for the channel and stores the disturb-limit config, the
     * unsubscribe lists and the master switch. It then passes the raw JSON body to the callback.
     */
    override fun fetchTextSetting(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channel: Int,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        // Any negative channel sends no channel number, and channel 2 is sent as "3".
        val reqBean = CloudMsgPushOnOffReqBean(
            cloudDeviceID,
            if (channel >= 0) (channel + 1).toString() else null
        )
        RequestExecutor.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/",
                    "getDeviceMsgOnOff",
                    reqBean,
                    "service.cloud"
                )
            },
            onSuccess = { result ->
                if (result.first == 0) {
                    val resp = TPGson.fromJson(result.second, CloudMsgPushOnOffReqBean::class.java)
                    if (resp != null) {
                        // 云推送配置防扰设置
                        resp.limitConfig?.let {
                            // Each optional field is applied only when present, so an absent field
                            // leaves the previously stored value untouched by this call.
                            SettingManagerContext.updateMsgConsumeLimit(channel, it)
                        }
                        // 云推送取消订阅列表
                        resp.unsubscribeEventList?.let {
                            DeviceSettingHelper.updateUnsubscribeLists(channel, it, 3)
                        }
                        // 云推送总开关
                        SettingManagerContext.updateChannelMsgPushEnable(resp.isMsgPushOn == true, cloudDeviceID, channel, 0)
                    }
                    // On success the unparsed body is returned, even if parsing gave null and
                    // nothing was stored.
                    callback.onResponse(result.first, result.second, "")
                } else {
                    callback.onResponse(
                        result.first,
                        "",
                        TPNetworkContext.getErrorMessage(result.first)
                    )
                }
            },
            onError = {
                callback.onResponse(-1, "", it.message.toString())
            }
        )
    }

    /**
     * Reads the WeChat service-notification binding for the channel from the message-alarm service
     * and stores it as a PushToWeChatBean for that channel.
     */
    override fun fetchStringSetting(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channel: Int,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        // Negative channels are clamped to 0, so channel -1 queries channel 0. The value is not
        // shifted to one-based as it is in the push-config calls.
        val reqBean = GetBindStatusReqBean(cloudDeviceID, channel.coerceAtLeast(0))
        // The share code goes as the last submit argument, alongside the alarm-cloud service name
        // and a false flag.
        val shareCenterDevIdInfo = ServiceLocator.getShareService().getShareCode(cloudDeviceID, channel.coerceAtLeast(0), false)

        RequestExecutor.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/msg/msgAlarm/v1/",
                    "getBindStatus",
                    reqBean,
                    "service.msgAlarmCloud",
                    false,
                    shareCenterDevIdInfo
                )
            },
            onSuccess = { result ->
                if (result.first == 0) {
                    val resp = TPGson.fromJson(result.second, GetBindStatusResponseBean::class.java)
                    if (resp != null) {
                        // 微信服务通知
                        val pushToWeChatBean = PushToWeChatBean().apply {
                            // When not authorised, only isAuth is set and the other fields keep
                            // the bean's defaults. When authorised, null flags become false.
                            isAuth = resp.isAuth
                            if (isAuth) {
                                unionID = resp.unionId
                                isPushOn = resp.isPushOn ?: false
                                isFollower = resp.isFollower ?: false
                            }
                        }
                        SettingManagerContext.setPushToWeChatBean(channel, pushToWeChatBean)
                    }
                }
                callback.onResponse(result.first, result.second, "")
            },
            onError = {
                callback.onResponse(-1, "", it.message.toString())
            }
        )
    }

    /**
     * Writes the shared-device push config: an optional master switch, the subscribed types under
     * the key given by number, and an optional reminder plan. Local state is updated only after a
     * zero code.
     */
    override fun setScheduleConfig(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channel: Int,
        boolean: Boolean?,
        number: Int?,
        numberList: List<Int?>?,
        msgPushPLanBean: PlanBean?,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val deviceBean = ServiceLocator.getDevInfoForList().getDeviceByChannel(cloudDeviceID, channel, 0)
        val reqBean = SharedPushReq(cloudDeviceID)
        if (channel != -1) {
            reqBean.channelNum = (channel + 1).toString()
        }
        // A null value leaves isMsgPushOn unset on the request and also skips the local switch
        // update on success.
        if (boolean != null) {
            reqBean.isMsgPushOn = boolean
        }
        // Copied so the caller's list is not modified. For example, [20, 5] becomes [20, 5, 41,
        // 59, 69]: each default is appended in order only if it is absent.
        val targetNumberList = numberList?.toMutableList() ?: ArrayList()
        defaultMsgTypes.forEach {
            if (!targetNumberList.contains(it)) {
                targetNumberList.add(it)
            }
        }

        // Without number, the type list is built but not sent. With number 1, the payload is
        // {"ipcMsg": {"1": list}}, the same path that fetchBooleanSetting reads back.
        if (number != null) {
            reqBean.subscribeMsg = mapOf("ipcMsg" to mapOf(number.toString() to targetNumberList))
        }
        if (msgPushPLanBean != null) {
            // Sent as the plain planBean2String output, while fetchBooleanSetting URL-decodes the
            // value it reads.
            val reminderTimeValue = msgPushPLanBean.planBean2String()
            val innerMap: Map<String, String> = mapOf("reminderTime" to reminderTimeValue)
            reqBean.reminderConfigs = listOf(innerMap)
        }

        RequestExecutor.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/",
                    "setShareDevicePushConfig",
                    reqBean,
                    "service.cloud"
                )
            },
            onSuccess = { result ->
                if (result.first == 0) {
                    if (boolean != null) {
                        SettingManagerContext.updateChannelMsgPushEnable(boolean, cloudDeviceID, channel, 0)
                    }

                    // 定时提醒
                    if (msgPushPLanBean != null) {
                        // Follows the same storage rule as the fetch: a per-sensor map entry for
                        // NVR, the single plan otherwise.
                        if (deviceBean.isNVR()) {
                            val sensorName = TPDeviceInfoStorageContext.buildMultiSensorName(
                                cloudDeviceID,
                                channel,
                                0,
                                false,
                                "msg_push_plan"
                            )
                            SettingManagerContext.getMsgPushPlanMap()?.put(sensorName, msgPushPLanBean)
                        } else {
                            SettingManagerContext.setMsgPushPlan(msgPushPLanBean)
                        }
                    }

                    callback.onResponse(result.first, result.second, "")
                } else {
                    callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
                }
            },
            onError = {
                callback.onResponse(-1, "", it.message.toString())
            }
        )
    }

    /**
     * Loads capabilities for a shared channel: first the smart message-push capability if the
     * device supports it, then the linkage capability if supported. The caller is answered once
     * the chain ends.
     */
    override fun setStringSetting(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channel: Int,
        shareID: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val deviceBean = ServiceLocator.getDevInfoForList().getDeviceByChannel(cloudDeviceID, channel, 0)
        // The sensor name with the capability suffix is both sent as the request name and used as
        // the key that picks this channel's entry out of the response maps.
        val sensorName = TPDeviceInfoStorageContext.buildMultiSensorName(
            cloudDeviceID,
            channel,
            0,
            false,
            "capability"
        )
        val requestParams = mapOf("name" to sensorName)
        // Unlike the push-config calls, the share info carries the zero-based channel, clamped so
        // that -1 becomes "0".
        val shareInfo = SharedPushShareInfo(shareID, channel.coerceAtLeast(0).toString())
        val shareInfoList = listOf(shareInfo)

        if (deviceBean.isSupportSmartMsgPushCapability) {
            val smartMsgPushCapabilityReq = SharedSmartMsgPushCapabilityReq(requestParams)
            val capabilityReq =
                MsgPushCapabilityReq(
                    cloudDeviceID,
                    smartMsgPushCapabilityReq,
                    shareInfoList
                )
            postCloudRequest(
                scope,
                TPGson.toJson(capabilityReq),
                object : ResponseHandler<String> {
                    // Left empty because the caller's onRequest was already invoked at the start
                    // of setStringSetting.
                    override fun onRequest() {
                    }

                    override fun onResponse(code: Int, res: String, error: String) {
                        if (code == 0) {
                            val resp = TPGson.fromJson(res, MsgPushCapabilityResp::class.java)
                            if (resp != null) {
                                // Stored in the detection info map, keyed by the raw channel, only
                                // when the response has a support entry for this sensor name.
                                resp.responseData?.smartMsgPushCapability?.get(sensorName)?.support
                                    ?.let { bean ->
                                        SettingManagerContext.getDetectionInfoMap()
                                            .put(channel, DetectionInfoBean(bean))
                                    }
                            }

                            // 加载 链动能力
                            if (deviceBean.isSupportLinkageCapability()) {
                                // The caller's callback is handed on, so it is answered with the
                                // linkage response rather than the smart-capability body.
                                requestLinkageCapability(
                                    scope,
                                    cloudDeviceID,
                                    channel,
                                    shareID,
                                    callback
                                )
                            } else {
                                callback.onResponse(code, res, "")
                            }
                        } else {
                            // A failed smart-capability call ends the chain, and the linkage
                            // capability is not requested.
                            callback.onResponse(code, "", error)
                        }
                    }
                }
            )
        } else if (deviceBean.isSupportLinkageCapability()) {
            // 加载 链动能力
            requestLinkageCapability(
                scope,
                cloudDeviceID,
                channel,
                shareID,
                callback
            )
        }else{
            // Neither capability is supported, so the caller gets code 0 with an empty body and no
            // request is made.
            callback.onResponse(0,"","")
        }
    }

    /**
     * Requests the linkage capability for the channel and stores its msgPushCapability entry in
     * the linkage map keyed by channel. It then completes the caller's callback with the code and
     * body.
     */
    private fun requestLinkageCapability(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channel: Int,
        shareID: String,
        callback: ResponseHandler<String>
    ) {
        val sensorName = TPDeviceInfoStorageContext.buildMultiSensorName(
            cloudDeviceID,
            channel,
            0,
            false,
            "capability"
        )
        val params = mapOf("name" to sensorName)

        val shareInfo = SharedPushShareInfo(shareID, channel.coerceAtLeast(0).toString())
        val shareInfoList = listOf(shareInfo)
        postCloudRequest(scope, TPGson.toJson(LinkageCapabilityReq(
            cloudDeviceID,
            SharedLinkageCapabilityReq(params),
            shareInfoList
        )), object : ResponseHandler<String> {
            override fun onRequest() {
            }

            override fun onResponse(code: Int, res: String, error: String) {
                if (code == 0) {
                    // Parsed with the same response class as the smart-capability call, and only
                    // its linkageCapability field is read.
                    val resp = TPGson.fromJson(res, MsgPushCapabilityResp::class.java)
                    if (resp != null) {
                        resp.responseData?.linkageCapability
                            ?.get(sensorName)?.msgPushCapability?.let {
                                SettingManagerContext.getLinkageCapabilityMap()
                                    .put(channel, LinkageCapabilityBean(it))
                            }
                    }
                    callback.onResponse(code, res, "")
                } else {
                    callback.onResponse(code, "", error)
                }
            }

        })
    }


    /**
     * Posts a prebuilt JSON body to getCapabilityForShare and converts the result into the
     * callback's code, body and error form. Success passes the raw body, a non-zero code gets the
     * network layer's message, and an exception becomes -1 with the exception's message.
     */
    fun postCloudRequest(
        scope: CoroutineScope,
        json: String?,
        callback: ResponseHandler<String>
    ) {
        json ?: run {
            callback.onResponse(-1, "", "")
        }
        RequestExecutor.executeRequest(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/",
                    "getCapabilityForShare",
                    json,
                    "service.cloud"
                )
            },
            onSuccess = { result ->
                if (result.first == 0) {
                    callback.onResponse(0, result.second, "")
                } else {
                    callback.onResponse(
                        result.first,
                        "",
                        TPNetworkContext.getErrorMessage(result.first)
                    )
                }
            },
            onError = {
                callback.onResponse(-1, "", it.message.toString())
            }
        )
    }
}
