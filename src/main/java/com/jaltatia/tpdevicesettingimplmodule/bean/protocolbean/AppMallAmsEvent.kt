/*
 * Wraps an optional AppMallSmartSoundAlarmSet under the "ams_event" key and passes "set" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AppMallAmsEvent(
    @SerializedName(value = "ams_event")
    val amsEvent: AppMallSmartSoundAlarmSet? = null
) : Method("set")
