/*
 * Groups deviceId, integer channelId and notificationType with an unsubscribeEventList defaulting
 * to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudMessageOrPhoneUnpushEventReqBean(
    val deviceId: String,
    val channelId: Int,
    val notificationType: Int,
    val unsubscribeEventList: ArrayList<CloudMsgUnpushEventTypeList>? = null
)
