package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * enabled, sensitivity, digitalSensitivity and percentage have no defaults and must be passed,
 * even as null.
 */
data class Detection(
    val enabled : String?,
    val sensitivity: String?,
    val type : String? = null,
    @c_2("digital_sensitivity")
    val digitalSensitivity : String?,
    @c_2("box_enabled")
    val boxEnabled : String? = null,
    @c_2("box_color")
    val boxColor : String? = null,
    val percentage :  String?
)
