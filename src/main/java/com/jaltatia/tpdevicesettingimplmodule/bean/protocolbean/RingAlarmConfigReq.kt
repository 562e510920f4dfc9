/*
 * Request for the ring alarm settings of one device channel, with every field required.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RingAlarmConfigReq(
    val deviceId: String,
    val channelId: Int,
    val isEnabled: Boolean,
    val isStrangeAlarmEnabled :Boolean,
    val isVisitRemindSet: Boolean
)
