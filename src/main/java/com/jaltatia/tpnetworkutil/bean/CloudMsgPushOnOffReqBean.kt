/*
 * Requires deviceId; the four other fields default to null, letting callers name any subset.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudMsgPushOnOffReqBean(
    val deviceId: String,
    val channelNum: String? = null,
    val isMsgPushOn: Boolean? = null,
    val unsubscribeEventList: ArrayList<CloudMsgUnpushEventTypeList>? = null,
    val limitConfig: CloudMsgPushLimitConfig? = null
)
