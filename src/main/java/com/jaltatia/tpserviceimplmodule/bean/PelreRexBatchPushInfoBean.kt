/*
 * Per-device push settings whose computed properties return subtypes of the first unsubscribed
 * event with msgType 1.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexBatchPushInfoBean(
    val deviceId: String?, val channelId: Int?, val isShortMsgPushOn: Boolean?,
    val isPhoneRemindOn: Boolean?,
    val unsubscribeEventListForSms: List<PelreRexBatchSetPushMsgEventInfo>?,
    val unsubscribeEventListForPhone: List<PelreRexBatchSetPushMsgEventInfo>?,
    val phoneRemindMobile: String?, val subPhoneRemindMobile: String?, val pushMobile: String?
) {
    /**
     * Recomputed on every read, and empty if the list is null or has no such event.
     */
    val unsubscribeEventMsgTypesForPhone: IntArray
        get() = unsubscribeEventListForPhone.toMsgTypeArray()

    val unsubscribeEventMsgTypesForSms: IntArray
        get() = unsubscribeEventListForSms.toMsgTypeArray()
}
