/*
 * Optional push settings for an account, with each field defaulting to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class AccountDimensionPushConfigInfoBean(
    val isShortMsgPushOn: Boolean? = null,
    val isPhoneRemindOn: Boolean? = null,
    val pushPlan: String? = null,
    val pushInterval: Int? = null,
    val unansweredStrategy: Int? = null//未接听策略
)
