package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All four settings are nullable Strings; brightnessLevel must be parsed before any numeric
 * comparison.
 */
data class PanelConfigBean(
    @c_2("light_on_panel_event")
    val lightOnPanelEvent: String? = null,
    @c_2("brightness_level")
    val brightnessLevel: String? = null,
    @c_2("panel_lightoff_mode")
    val panelLightOffMode: String? = null,
    @c_2("advanced_lightoff_mode")
    val advancedLightoffMode: String? = null
)
