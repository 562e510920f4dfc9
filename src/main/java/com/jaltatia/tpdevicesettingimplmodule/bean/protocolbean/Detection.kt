/*
 * Detection settings held as nullable strings; snake_case JSON keys fill digitalSensitivity,
 * boxEnabled and boxColor.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * enabled, sensitivity, digitalSensitivity and percentage have no defaults, so every caller must
 * pass them, even as null.
 */
data class Detection(
    val enabled : String?,
    val sensitivity: String?,
    val type : String? = null,
    @SerializedName("digital_sensitivity")
    val digitalSensitivity : String?,
    @SerializedName("box_enabled")
    val boxEnabled : String? = null,
    @SerializedName("box_color")
    val boxColor : String? = null,
    val percentage :  String?
)
