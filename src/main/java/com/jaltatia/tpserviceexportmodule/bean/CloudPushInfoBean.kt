/*
 * Push settings in which text-message push and phone reminders both default to on.
 */
package com.jaltatia.tpserviceexportmodule.bean

data class CloudPushInfoBean(
    val isShortMsgPushOn: Boolean = true,
    val isPhoneRemindOn: Boolean = true
)
