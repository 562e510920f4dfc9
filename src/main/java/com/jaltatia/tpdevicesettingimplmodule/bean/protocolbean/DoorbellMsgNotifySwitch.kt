/*
 * Holds notification switch strings mapped from JSON; enable is true only when enabled equals
 * exactly "on", so null or any other text gives false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoorbellMsgNotifySwitch(
    val enabled: String? = null,
    @SerializedName("notification_plan")
    val notificationPlan: String? = null,
    @SerializedName("notify_plan_enabled")
    val notifyPlanEnabled: String? = null,
) {
    val enable: Boolean
        get() = enabled == "on"
}
