/*
 * Holds when something expires as a timestamp, along with the device and channel it applies to.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetExpirationTimestampResponse(val expirationTimestamp: Long, val expirationDeviceId: String, val expirationChannelId: Int)
