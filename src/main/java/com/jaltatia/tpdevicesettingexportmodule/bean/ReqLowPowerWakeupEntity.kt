/*
 * Holds the wakeup value, sent under low_power.wakeup and empty by default.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class ReqLowPowerWakeupEntity(
    @SerializedName("wakeup")
    val wakeup: String = ""
)
