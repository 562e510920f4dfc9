package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field defaults to null, so a caller can set only the settings it needs. Each field maps to
 * its snake_case JSON key.
 */
data class ImageSwitchBean(@JsonName("flip_type")
                           val flipType: String? = null,
                           @JsonName("rotate_type")
                           val rotateType: String? = null,
                           @JsonName("night_vision_mode")
                           val nightVisionMode: String? = null,
                           @JsonName("wtl_intensity_level")
                           val wtlIntensityLevel: String? = null,
                           @JsonName("full_color_people_enhance")
                           val fullColorPeopleEnhance: String? = null,
                           @JsonName("switch_mode")
                           val switchMode: String? = null)
