/*
 * Holds image settings exchanged with a device as JSON, with Gson mapping the snake_case keys onto
 * the Kotlin fields. Every field is nullable and defaults to null, so a bean can carry only the
 * settings that are present. The helper methods turn string switches into booleans and pass
 * percent fields to SettingUtil for conversion to levels.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.google.gson.annotations.SerializedName

data class ImageCommonBean(
    val backlight: String? = null,
    @SerializedName("wide_dynamic")
    val wideDynamic: String? = null,
    @SerializedName("wd_gain")
    val wdGain: Int? = null,
    @SerializedName("smartwtl")
    val smartWtl: String? = null,
    @SerializedName("smartwtl_level")
    val smartWtlLevel: Int? = null,
    @SerializedName("inf_type")
    val infType: String? = null,
    @SerializedName("wtl_type")
    val wtlType: String? = null,
    @SerializedName("smartwtl_digital_level")
    val smartWtlDigitalLevel: Int? = null,
    @SerializedName("face_exp_optimize_switch")
    val exposeOptimizeSwitch: String? = null,
    @SerializedName("face_exp_optimize_type")
    val exposeOptimizeType: String? = null,
    @SerializedName("inf_start_time")
    val infStartTime: Int? = null,
    @SerializedName("inf_end_time")
    val infEndTime: Int? = null,
    @SerializedName("wtl_start_time")
    val wtlStartTime: Int? = null,
    @SerializedName("wtl_end_time")
    val wtlEndTime: Int? = null,
    val smartir: String? = null,
    @SerializedName("smartir_level")
    val smartirLevel: Int? = null,
    @SerializedName("smart_face_expose_level")
    val smartFaceExposeLevel: Int? = null,
    @SerializedName("exp_type")
    val exposureType: String? = null,
    @SerializedName("auto_exp_limit_min_shutter")
    val autoExposureLimitMinShutter: String? = null
) {

    /**
     * The match is exact and case-sensitive, so null or "ON" gives false.
     */
    fun isAutoExposureLimitMinShutterEnabled(): Boolean {
        return TextUtils.equals(autoExposureLimitMinShutter, "on")
    }

    /**
     * True only for exactly "auto"; null gives false.
     */
    fun isExposureTypeAuto(): Boolean {
        return TextUtils.equals(exposureType, "auto")
    }

    /**
     * Converts smartirLevel only, not the other level fields; what a null value returns is left to
     * SettingUtil.percentToLevel.
     */
    fun transferPreventInfraredOverexposureLevelToLevel(): Int? {
        return SettingUtil.percentToLevel(smartirLevel)
    }

    /**
     * Passes smartWtlDigitalLevel unchanged to SettingUtil.percentToLevel.
     */
    fun transferSmartWtlDigitalLevelToLevel(): Int? {
        return SettingUtil.percentToLevel(smartWtlDigitalLevel)
    }
}
