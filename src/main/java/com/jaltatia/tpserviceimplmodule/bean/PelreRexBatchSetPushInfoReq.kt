/*
 * Bundles a device list, SMS and phone-reminder switches, unsubscribed event lists per channel,
 * and phone numbers each paired with its verification code.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexBatchSetPushInfoReq (
    val deviceList: List<PelreRexBatchGetPushDeviceInfo>,
    val isShortMsgPushOn: Boolean,
    val isPhoneRemindOn: Boolean,
    val unsubscribeEventListForSms: List<PelreRexBatchSetPushMsgEventInfo>?,
    val unsubscribeEventListForPhone: List<PelreRexBatchSetPushMsgEventInfo>?,
    val phoneNumber: String?,
    val phoneNumberVerifyCode: String?,
    val subPhoneNumber: String?,
    val subPhoneNumberVerifyCode: String?,
    val smsNumber: String?,
    val smsNumberVerifyCode: String?
)
