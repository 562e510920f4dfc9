/*
 * Holds one device's on-screen-display capabilities as read from JSON, with each property bound to
 * its wire key by @SerializedName. Support flags are nullable Ints and option sets are nullable
 * string lists, so null means the key was not sent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; when Gson builds
 * this through it, keys missing from the JSON keep their defaults: 0 for labelInfoNum and null for
 * everything else.
 */
data class OSDCapabilityBean(
    @SerializedName("label_info_num") val labelInfoNum: Int = 0,
    @SerializedName("position_lock") val positionLock: Int? = null,
    @SerializedName("date_support") val dateSupport: Int? = null,
    @SerializedName("week_support") val weekSupport: Int? = null,
    @SerializedName("display_mode") val displayMode: ArrayList<String>? = null,
    @SerializedName("font_size") val fontSize: ArrayList<String>? = null,
    @SerializedName("font_color") val fontColor: ArrayList<String>? = null,
    @SerializedName("link_chn_to_dev_support") val linkChnToDevSupport: Int? = null,
    @SerializedName("zoom_support") val zoomSupport: Int? = null,
    @SerializedName("zoom_display_range") val zoomDisplayRange: ArrayList<String>? = null,
    @SerializedName("azimuth_support") val azimuthSupport: Int? = null,
    @SerializedName("azimuth_display_range") val azimuthDisplayRange: ArrayList<String>? = null,
    @SerializedName("preset_support") val presetSupport: Int? = null,
    @SerializedName("preset_display_range") val presetDisplayRange: ArrayList<String>? = null,
    @SerializedName("limit_size_to_64_support") val limitSizeTo64Support: Int? = null,
    @SerializedName("battery_level_support") val batteryLevelSupport: Int? = null,
    @SerializedName("get_font_pixel_support") val getFontPixelSupport: Int? = null,
    @SerializedName("timezone_support") val timeZoneSupport: Int? = null
)
