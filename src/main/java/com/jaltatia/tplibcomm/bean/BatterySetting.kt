/*
 * Carries low and normal battery percentages from the low_percent and normal_percent keys; each is
 * null when missing.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class BatterySetting(
    @SerializedName("low_percent")
    val lowPercent: Int? = null,
    @SerializedName("normal_percent")
    val normalPercent: Int? = null
)
