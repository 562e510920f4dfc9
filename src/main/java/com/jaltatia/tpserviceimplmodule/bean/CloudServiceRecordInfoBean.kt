/*
 * Keeps running totals of duration and item count for the Cloud, Pet and Human service types,
 * built from CloudVideoDataBean values. Callers feed data through addData, which adds into the
 * mutable counters, and then read the totals back as hours through getDurationInHourUnit or as a
 * count through getTotalRecordCount.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tplibcomm.bean.CloudVideoDataBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants

data class CloudServiceRecordInfoBean(
    val date: Long = 0L,
    // 云存储视频总时长
    var cloudRecordDuration: Long = 0L,
    // 本机AI宠物陪伴数据总时长
    var petCollectionDuration: Long = 0L,
    // 本机智能看家数据总时长
    var humanCollectionDuration: Long = 0L,
    // 云存储记录数量
    var cloudRecordCount: Int = 0,
    // 本机AI宠物陪伴数据数量
    var petCollectionCount: Int = 0,
    // 本机智能看家数据数量
    var humanCollectionCount: Int = 0
) {
    /**
     * Adds this data's duration and count onto the totals for the given type, so passing the same
     * data twice counts it twice; any type not matched here leaves every total unchanged.
     */
    fun addData(type: IPCAppBaseConstants.ServiceType, videoData: CloudVideoDataBean) {
        when (type) {
            IPCAppBaseConstants.ServiceType.Cloud -> {
                cloudRecordDuration += videoData.duration
                cloudRecordCount += videoData.count
            }
            IPCAppBaseConstants.ServiceType.Pet -> {
                petCollectionDuration += videoData.duration
                petCollectionCount += videoData.count
            }
            IPCAppBaseConstants.ServiceType.Human -> {
                humanCollectionDuration += videoData.duration
                humanCollectionCount += videoData.count
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * 获取指定服务的记录时长（单位小时）
     */
    fun getDurationInHourUnit(type: IPCAppBaseConstants.ServiceType): Float {
        val duration = when(type) {
            IPCAppBaseConstants.ServiceType.Cloud -> {
                cloudRecordDuration
            }
            IPCAppBaseConstants.ServiceType.Pet -> {
                petCollectionDuration
            }
            IPCAppBaseConstants.ServiceType.Human -> {
                humanCollectionDuration
            }
        }
        // Any total above one day in milliseconds (86,400,000) is returned as 0 hours, not as its
        // real value.
        if (duration > 24 * 60 * 60 * 1000L) return 0f
        // 注意：一定在除之前转为float型变量
        val seconds = duration.toFloat() / 1000
        return seconds / 60 / 60
    }

    /**
     * Only the cloud count is returned, so pet and human counts never appear in this total.
     */
    fun getTotalRecordCount(): Int {
        return cloudRecordCount
    }
}
