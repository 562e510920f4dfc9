/*
 * Sends offline-reminder settings for a device or a channel to the cloud and reads them back.
 * Device-level calls pass a named method and a parameter bean to
 * SettingManagerContext.cloudRequest; before that, reportOfflineAlarm turns each time plan into
 * weekday numbers and HH:mm strings. Channel-level calls build a ChannelUpDownLineConfigReqBean,
 * add channelNum for NVR channels and post it through RequestExecutor in the caller's scope. Both
 * channel paths write into the shared SettingManagerContext offline-alarm map, keyed by channel
 * index: the read path after it parses the reply, the write path only after the server returns
 * code 0.
 */
package app.devicesetting

import android.text.TextUtils
import app.filter.codes.ServiceLocator
import app.utils.incrementOrNull
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceOfflineAlarmBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelUpDownLineConfigReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelUpDownLineConfigResBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelUpDownLineReminderConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudChangeOfflineButton
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudCommonParams
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.IntervalBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.OfflineConfigBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope

/**
 *   云端下线提醒配置
 * */

object CloudOfflineSettingImpl : DeviceOfflineAlarmApi {

    /**
     * Turns offline message push on or off for the whole device; the result comes back through
     * callback from cloudRequest.
     */
    fun setOfflineMsgButton(
        deviceId: String,
        on: Boolean,
        callback: ResponseHandler<String?>
    ) {
        SettingManagerContext.cloudRequest(
            "changeOfflineMsgButton",
            CloudChangeOfflineButton(deviceId, on),
            callback
        )
    }

    override fun reportOfflineAlarm(
        deviceId: String,
        offlineAlarmBean: DeviceOfflineAlarmBean,
        callback: ResponseHandler<String>
    ) {
        val intervals = ArrayList<IntervalBean>()
        // isAllDay becomes true once any plan is a full-week 00:00-00:00 entry, and it stays true
        // for the rest of the loop even if other plans are narrower.
        var isAllDay = false
        offlineAlarmBean.timePlans.forEach { planBean ->
            val weekDay = charArrayOf('0', '0', '0', '0', '0', '0', '0')
            // weekdays is treated as a seven-bit mask, and its binary string is right-aligned into
            // the seven '0' slots, so the copy offset 7 - length must not be negative.
            val bytes = planBean.weekdays.toString(2)
            bytes.toCharArray(weekDay, 7 - bytes.length, 0, bytes.length)
            val weekList = mutableListOf<Int>()
            // Slot 0 holds the highest bit and maps to day 7, and any other slot i maps to i. For
            // example, weekdays 65 is "1000001" and gives [7, 6], while 127 gives [7, 1, 2, 3, 4,
            // 5, 6].
            weekDay.forEachIndexed { index, c ->
                if (c == '1') {
                    weekList.add(if (index == 0) 7 else index)
                }
            }
            // Times are zero-padded, so hour 9 and minute 5 become "09:05".
            val startTime = String.format(
                "%02d:%02d",
                planBean.startHour,
                planBean.startMin
            )
            val endTime = String.format(
                "%02d:%02d",
                planBean.endHour,
                planBean.endMin
            )
            intervals.add(
                IntervalBean(
                    weekList,
                    startTime,
                    endTime
                )
            )

            // 每天 00:00-00:00 表示全天
            if (planBean.startHour == 0 && planBean.startMin == 0 && planBean.endHour == 0 && planBean.endMin == 0 && planBean.weekdays == 127) {
                isAllDay = true
            }
        }

        // The intervals go out as built, including any all-day entry, and the first argument of
        // OfflineConfigBean is passed as null.
        SettingManagerContext.cloudRequest(
            "changeOfflineMsgConfig",
            OfflineConfigBean(null, isAllDay, intervals, deviceId),
            callback
        )
    }

    override fun requestOfflineAlarmList(
        scope: CoroutineScope,
        deviceId: String,
        callback: ResponseHandler<String>
    ) {
        // Passing scope ties the request to the caller's coroutine scope, and the raw reply goes
        // straight to callback.
        SettingManagerContext.cloudRequest(
            "getOfflineMsgConfig",
            CloudCommonParams(deviceId),
            callback,
            scope = scope
        )
    }


    /**
     *        如果是NVR通道，请求中新增 channelNum 参数，表示通道的编号
     */


    override fun requestChannelUpDownLine(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelId: Int,
        callback: ResponseHandler<String?>
    ) {
        // onRequest is signalled before the device lookup and the network call.
        callback.onRequest()
        val coverBean = ServiceLocator.getDevInfoForSetting().findDeviceForSettingByChannel(cloudDeviceID, 0, channelId)
        val reqBean = ChannelUpDownLineConfigReqBean(cloudDeviceID).apply {
            // channelNum is set only for an NVR, only when the channel is not -1 and only when
            // incrementOrNull returns non-null; otherwise the request names the device alone.
            if (coverBean.isNVR() && channelId != -1 && incrementOrNull(channelId) != null) {
                channelNum = incrementOrNull(channelId).toString()
            }
        }
        RequestExecutor.executeRequestWithScope(
            scope,
            {
                return@executeRequestWithScope TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/", "getChannelUpDownLineConfig",
                    reqBean,
                    "service.cloud"
                )
            },
            {
                // A first value of 0 means success, and the second value holds the JSON body.
                if(it.first == 0){
                    //1.解析数据
                    val upDownBean: ChannelUpDownLineConfigResBean? =
                        TPGson.fromJson(it.second,ChannelUpDownLineConfigResBean::class.java)

                    // If parsing yields null, the cache is left as it was, but the callback still
                    // receives the body.
                    upDownBean?.let { upDownBean ->
                        val timePlanList = ArrayList<PlanBean>()
                        if(!upDownBean.reminderConfigs.isNullOrEmpty() ){
                            // The default plan's string form is built once, and matching entries
                            // reuse this same instance instead of a new PlanBean.
                            val defaultPlanBean = PlanBean()
                            defaultPlanBean.setDefaultPlan()
                            upDownBean.reminderConfigs.forEach { timePlan->
                                val timePlanStr = timePlan.reminderTime
                                // Entries without reminderTime are skipped; the others are
                                // URL-decoded as UTF-8 before the comparison.
                                if(timePlanStr != null){
                                    val decodeString = URLDecoder.decode(timePlanStr ,StandardCharsets.UTF_8.name());
                                    timePlanList.add(
                                        if(TextUtils.equals(
                                                decodeString,
                                                defaultPlanBean.planBean2String()
                                            )
                                        ) defaultPlanBean
                                        else PlanBean(decodeString, 1)
                                    )
                                }
                            }
                        }

                        // Push state defaults to false when the reply leaves it out, and the plan
                        // list is empty when no reminder configs came back.
                        val offline = DeviceOfflineAlarmBean(
                            upDownBean.isMsgPushOn ?: false,
                            false,
                            timePlanList,
                            true
                        )
                        // The result is cached under channelId; when the map is null, nothing is
                        // stored.
                        SettingManagerContext.getOfflineAlarmMap()?.put(channelId, offline)
                    }

                    callback.onResponse(0, it.second, "")
                }else{
                    // A non-zero code reports an empty body together with the message
                    // TPNetworkContext gives for that code.
                    callback.onResponse(
                        it.first,
                        "",
                        TPNetworkContext.getErrorMessage(it.first)
                    )
                }
            },
            {
                // An exception thrown by the request is reported as code -1 with the exception's
                // message.
                callback.onResponse(-1, "", it.message.toString())
            }
        )
    }

    override fun setOfflineAlarmConfig(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelIndex: Int,
        offlineAlarmBean: DeviceOfflineAlarmBean,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        val coverBean = ServiceLocator.getDevInfoForSetting().findDeviceForSettingByChannel(cloudDeviceID, 0, channelIndex)
        val reqBean = ChannelUpDownLineConfigReqBean(cloudDeviceID).apply {
            if (coverBean.isNVR() && channelIndex != -1 && incrementOrNull(channelIndex) != null) {
                channelNum = incrementOrNull(channelIndex).toString()
            }
            // Each plan is sent in its planBean2String form, the same string form that
            // requestChannelUpDownLine compares against the default plan when it reads the config
            // back.
            isMsgPushOn = offlineAlarmBean.isEnable()
            val timePlanList = ArrayList<ChannelUpDownLineReminderConfigBean>()
            offlineAlarmBean.timePlans.forEach { planBean ->
                timePlanList.add(ChannelUpDownLineReminderConfigBean(planBean.planBean2String()))
            }
            reminderConfigs = timePlanList
        }
        RequestExecutor.executeRequestWithScope(
            scope,
            {
                return@executeRequestWithScope TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/", "setChannelUpDownLineConfig",
                    reqBean,
                    "service.cloud"
                )
            },
            {
                if(it.first == 0){
                    // The local cache changes only after the server accepts the update, so a
                    // failed save leaves the earlier entry in place.
                    SettingManagerContext.getOfflineAlarmMap()?.put(channelIndex, offlineAlarmBean)
                    callback.onResponse(0, it.second, "")
                }else{
                    callback.onResponse(
                        it.first,
                        "",
                        TPNetworkContext.getErrorMessage(it.first)
                    )
                }
            },
            {
                callback.onResponse(-1, "", it.message.toString())
            }
        )
    }

}
