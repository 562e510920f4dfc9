package com.jaltatia.filelistplaybackimpl.bean

/**
 * Same device and channel pair as GetDalraNiaUsageDevice, but kept as a separate type.
 */
data class GetCloudTimeMiniatureReq(
    val deviceId: String,
    val channelId: Int
)
