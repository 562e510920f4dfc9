package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * wakeupStatus defaults to a new WakeUpWrapper when not passed in.
 */
class WakeUpWrapperEntity(
    @c_2("wakeup_status")
    val wakeupStatus: WakeUpWrapper = WakeUpWrapper()
)
