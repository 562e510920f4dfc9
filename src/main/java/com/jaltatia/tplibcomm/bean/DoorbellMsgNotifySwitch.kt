/*
 * Holds doorbell message notification switch settings as nullable strings; Gson maps the two
 * snake_case JSON keys onto their fields.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class DoorbellMsgNotifySwitch(
    val enabled: String? = null,
    @SerializedName("notification_plan")
    val notificationPlan: String? = null,
    @SerializedName("notify_plan_enabled")
    val notifyPlanEnabled: String? = null
)
