/*
 * Groups optional display setting sections; each defaults to null, so callers fill in only the
 * parts they need.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DisplayConfigInfo(
    val screen: ScreenParam? = null,
    @SerializedName("smart_awake")
    val smartAwake: SmartAwake? = null,
    val screensaver: ScreenSaver? = null,
    val polling: PollingConfig? = null,
    @SerializedName("eco_mode")
    val ecoMode: ECOMode? = null,
    @SerializedName("light_up_event")
    val lightUpEvent: LightUpEvent? = null
)
