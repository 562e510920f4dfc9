/*
 * Plain holder of device and record values; every field except deviceMac can be reassigned.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CloudStorageRecordBean(
    var deviceId: String,
    var channelId: Int,
    var deviceType: String,
    var alias: String,
    val deviceMac: String,
    var isUnbindDevs: Boolean,
    var recordNums: Int
)
