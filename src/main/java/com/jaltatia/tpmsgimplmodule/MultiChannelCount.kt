/*
 * Counts messages over a device's channels under one filter and reports the total on the main
 * thread. A counter run in a supervisor scope writes back, through two setters, how many channels
 * finished and the message count.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.IPCMessageFilter
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

suspend fun countMultiChannelMessages(
    messageManagerProxyImp: MessageManagerProxyImp,
    onlyUnread: Boolean,
    deviceStatusList: IntArray?,
    isDeviceExistsList: IntArray?,
    channelList: List<Int>,
    requestChannelList: CopyOnWriteArrayList<Int>,
    cloudDeviceID: String,
    responseHandler: ResponseHandler<Int>
) {
    var finishedCount = 0
    var originCount = 0
    // Device filtering applies only when both status lists are given; otherwise an empty filter is
    // used.
    val originFilter = if (deviceStatusList != null && isDeviceExistsList != null) {
        MessageManagerProxyImp.buildDeviceFilter(
            messageManagerProxyImp,
            deviceStatusList,
            isDeviceExistsList
        )
    } else {
        IPCMessageFilter()
    }
    originFilter.setOnlyUnread(onlyUnread)
    supervisorScope(
        MultiChannelMessageCounter(
            requestChannelList,
            messageManagerProxyImp,
            cloudDeviceID,
            originFilter,
            { finishedCount = it },
            { originCount = it }
        )
    )
    // 所有通道都统计完成后才回调结果
    if (finishedCount == channelList.size) {
        // The reporter reads the count lazily; if the number of finished channels differs from
        // channelList's size, no response is sent.
        withContext(Dispatchers.Main, MultiChannelCountReporter(responseHandler) { originCount })
    }
}
