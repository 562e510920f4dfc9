package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method, while ApStatusSet passes "do".
 */
data class AppMallAmsEvent(
    @c_2(value = "ams_event")
    val amsEvent: AppMallSmartSoundAlarmSet? = null
) : Method("set")
