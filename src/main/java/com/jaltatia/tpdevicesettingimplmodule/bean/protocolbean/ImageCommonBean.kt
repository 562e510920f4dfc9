package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so one bean can hold just the settings being read or changed while
 * the others stay null.
 */
data class ImageCommonBean(
    val backlight: String? = null,
    @c_2("wide_dynamic")
    val wideDynamic: String? = null,
    @c_2("wd_gain")
    val wdGain: Int? = null,
    @c_2("smartwtl")
    val smartWtl: String? = null,
    @c_2("smartwtl_level")
    val smartWtlLevel: Int? = null,
    @c_2("inf_type")
    val infType: String? = null,
    @c_2("wtl_type")
    val wtlType: String? = null,
    @c_2("smartwtl_digital_level")
    val smartWtlDigitalLevel: Int? = null,
    @c_2("face_exp_optimize_switch")
    val exposeOptimizeSwitch: String? = null,
    @c_2("face_exp_optimize_type")
    val exposeOptimizeType: String? = null,
    @c_2("inf_start_time")
    val infStartTime: Int? = null,
    @c_2("inf_end_time")
    val infEndTime: Int? = null,
    @c_2("wtl_start_time")
    val wtlStartTime: Int? = null,
    @c_2("wtl_end_time")
    val wtlEndTime: Int? = null,
    val smartir: String? = null,
    @c_2("smartir_level")
    val smartirLevel: Int? = null,
    @c_2("smart_face_expose_level")
    val smartFaceExposeLevel: Int? = null,
    @c_2("exp_type")
    val exposureType: String? = null,
    @c_2("auto_exp_limit_min_shutter")
    val autoExposureLimitMinShutter: String? = null
) {

    /**
     * Only the exact string "on" counts. Null, "off" or "ON" all return false.
     */
    fun isAutoExposureLimitMinShutterEnabled(): Boolean {
        return TextUtils.equals(autoExposureLimitMinShutter, "on")
    }

    /**
     * True only for exactly "auto". A null exposureType gives false.
     */
    fun isExposureTypeAuto(): Boolean {
        return TextUtils.equals(exposureType, "auto")
    }

    /**
     * smartirLevel is passed on even when null, so callers must handle a null result.
     */
    fun transferPreventInfraredOverexposureLevelToLevel(): Int? {
        return SettingUtil.percentToLevel(smartirLevel)
    }

    fun transferSmartWtlDigitalLevelToLevel(): Int? {
        return SettingUtil.percentToLevel(smartWtlDigitalLevel)
    }
}
