package com.jaltatia.tpdevicesettingexportmodule.bean

import i5.c_2

/**
 * wakeupStatus defaults to a new WakeUpWrapper when not passed in.
 */
class WakeUpWrapperEntity(
    @c_2("wakeup_status")
    val wakeupStatus: WakeUpWrapper = WakeUpWrapper()
)
