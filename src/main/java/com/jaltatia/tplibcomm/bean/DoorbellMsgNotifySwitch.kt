package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so an absent value stays null.
 */
data class DoorbellMsgNotifySwitch(
    val enabled: String? = null,
    @c_2("notification_plan")
    val notificationPlan: String? = null,
    @c_2("notify_plan_enabled")
    val notifyPlanEnabled: String? = null
)
