/*
 * Runs device-setting requests off the main thread and reports their results on Dispatchers.Main.
 * For push information, it starts two list-wide loaders and two status queries per channel inside
 * one coroutineScope, so the final success report waits for all of them. For detection mutex mode,
 * it sends a one-mode config, parses the reply body and reports a Boolean outcome. For push
 * events, it splits an event-type list into two groups and submits them to a cloud endpoint tagged
 * with types 1 and 12, returning the network call's pair unchanged.
 */
package app.devicesetting

import app.device.callback.ResultListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CurrentMutexConfigSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CurrentMutexConfigSetResp
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexModeBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudMessageOrPhoneUnpushEventReqBean
import com.jaltatia.tpnetworkutil.bean.CloudMsgUnpushEventTypeList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * DeviceSettingWriter 是设备设置相关的业务逻辑处理工具类，主要负责查询通道的消息推送信息、设置当前检测互斥模式等操作。
 */
private object DeviceSettingWriter {
    /**
     * 获取通道的全部消息推送信息
     * @param deviceId 设备ID
     * @param channelIdList 通道ID列表
     * @param listType 列表类型
     * @param callback 设备回调接口
     */
    private suspend fun getChannelAllMsgPushInfos(
        deviceId: String,
        channelIdList: List<Int>,
        listType: Int,
        callback: DevCallback
    ) {
        // coroutineScope suspends until every coroutine launched in this scope has finished, so
        // the success callback after the block runs only once all per-channel queries are done.
        coroutineScope {
            // 在当前作用域内启动两项针对整个通道列表的查询
            loadSmartDetAsync(
                this,
                deviceId,
                channelIdList.toMutableList(),
                listType,
                ErrorForwardCallbackFirst(callback)
            )
            // Each loader receives its own fresh mutable copy of the channel list, so changes one
            // makes affect neither the other loader nor the loop below.
            loadLineCrossAsync(
                this,
                deviceId,
                channelIdList.toMutableList(),
                listType,
                ErrorForwardCallbackSecond(callback)
            )
            // 对每个通道并发执行两项查询
            for (channelId in channelIdList) {
                // The device-status and suspend-status queries for a channel run as separate
                // coroutines, so with three channels six queries run concurrently.
                launch {
                    val response = queryDeviceStatus(deviceId, channelId)
                    // Only negative error codes are forwarded; a response with error 0 or above
                    // produces no per-channel callback.
                    if (response.error < 0) {
                        // 查询失败时在主线程回调
                        withContext(Dispatchers.Main) {
                            callback.onResponse(response)
                        }
                    }
                }
                launch {
                    val response = querySuspendStatus(deviceId, channelId)
                    if (response.error < 0) {
                        // 查询失败时在主线程回调
                        withContext(Dispatchers.Main) {
                            callback.onResponse(response)
                        }
                    }
                }
            }
        }
        // 全部查询结束后在主线程报告成功结果
        withContext(Dispatchers.Main) {
            // This code 0 is sent even when failures were already reported above, so the callback
            // can receive several failure responses followed by one success.
            callback.onResponse(DevResponse(0))
        }
    }

    /**
     * 设置当前检测互斥模式
     * @param deviceId 设备ID
     * @param id 互斥模式
     * @param listener 结果监听器
     */
    private suspend fun setCurrentDetectionMutex(
        deviceId: String,
        id: String,
        tab: Int,
        crossLine: Int,
        listener: ResultListener<Boolean>
    ) {
        // 构建互斥设置对象
        val mutexConfigSet = CurrentMutexConfigSet(
            MutexConfigBean(
                MutexModeBean(id)
            )
        )
        // 发送互斥配置设置请求
        val response: DevResponse = SettingManagerContext.sendMutexConfigSet(
            deviceId, tab, crossLine, mutexConfigSet, true, false
        )
        // The flag becomes true only when the transport error is 0, the body parses, and its
        // errorCode is non-null and exactly 0; every other path leaves it false.
        var error = false
        // 解析响应结果
        if (response.error == 0) {
            val currentMutexConfigSetResp = TPGson.fromJson(
                response.data,
                CurrentMutexConfigSetResp::class.java
            )
            // An unparseable or empty body leaves the flag false.
            if (currentMutexConfigSetResp == null) {
                error = false
            } else {
                val num = currentMutexConfigSetResp.errorCode
                // An errorCode of 0 yields true, while null or any non-zero value such as 3 yields
                // false.
                error = num != null && num == 0
            }
        }
        // 在主线程通知互斥设置结果
        withContext(Dispatchers.Main) {
            // The raw transport error goes out alongside the parsed flag, so the listener can tell
            // a request that failed to send (non-zero error) from a rejected config (error 0, flag
            // false).
            listener.onResult(response.error, error, "")
        }
    }

    /**
     * 设置消息或电话推送事件列表
     * @param list 事件类型列表
     */
    suspend fun setMessagePhonePushEventList(
        list: ArrayList<Int>, token: String, events: Int, deviceId: Int
    ): Pair<Int, String> {
        // 分割推送事件类型
        val splitPushEventTypes = SettingUtil.splitPushEventTypes(list)
        // 发送云消息或电话取消推送事件请求
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/taas/msg/v1/",
            "setDetectEventTypeList",
            CloudMessageOrPhoneUnpushEventReqBean(
                token,
                events.coerceAtLeast(0),
                deviceId,
                listOf(
                    CloudMsgUnpushEventTypeList(1, splitPushEventTypes.first),
                    CloudMsgUnpushEventTypeList(12, splitPushEventTypes.second)
                )
            ),
            "service.bizCloud"
        )
    }
}
