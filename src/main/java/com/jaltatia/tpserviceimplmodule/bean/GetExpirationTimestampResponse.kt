package com.jaltatia.tpserviceimplmodule.bean

/**
 * @property expirationTimestamp 最远即将过期订单过期时间戳(秒) "1556860734"
 * @property expirationDeviceId 最远即将过期订单设备ID
 * @property expirationChannelId 最远即将过期订单设备通道号
 */
data class GetExpirationTimestampResponse(
    val expirationTimestamp: Long,
    val expirationDeviceId: String,
    val expirationChannelId: Int
)
