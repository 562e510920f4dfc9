/*
 * Gson wrapper that nests a WakeUpWrapper under the "wakeup_status" key, defaulting to a new
 * WakeUpWrapper.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class WakeUpWrapperEntity(
    @SerializedName("wakeup_status")
    val wakeupStatus: WakeUpWrapper = WakeUpWrapper()
)
