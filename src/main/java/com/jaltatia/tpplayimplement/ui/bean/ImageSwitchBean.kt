/*
 * Groups image settings as nullable strings that Gson maps to snake_case JSON keys such as
 * "flip_type" and "night_vision_mode".
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller can fill in just the settings it needs. By default
 * Gson leaves null fields out when serializing, so only the keys that were set are written.
 */
data class ImageSwitchBean(@SerializedName("flip_type")
                           val flipType: String? = null,
                           @SerializedName("rotate_type")
                           val rotateType: String? = null,
                           @SerializedName("night_vision_mode")
                           val nightVisionMode: String? = null,
                           @SerializedName("wtl_intensity_level")
                           val wtlIntensityLevel: String? = null,
                           @SerializedName("full_color_people_enhance")
                           val fullColorPeopleEnhance: String? = null,
                           @SerializedName("switch_mode")
                           val switchMode: String? = null)
