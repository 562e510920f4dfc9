/*
 * Holds one thumbnail download task, keyed by device, channel, file and clip start time, with
 * mutable fields tracking its current time, retries, status and contained detection types.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants

data class PlaybackThumbDownloadBean(
    val deviceId: String, // 下载的设备id
    val channelId: Int, // 下载的通道
    val listType: Int, // 下载的原列表时间轴类型
    val fileID: String,
    val startTime: Long, // 剪切文件的起始时间
    val eventType: Int, // 事件类型
    val cachePath: String,
    var currentTime: Int = 0,
    var retryTimes: Int = 0,
) {
    var hasCursored = false
    var taskStatus: TaskStatus = TaskStatus.Init
    var eventFlag = false

    val containTypes: HashSet<IPCAppBaseConstants.DetectionType> = hashSetOf()
}
