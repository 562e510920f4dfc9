/*
 * Gson model of maintenance readings for the filter screen, side and main brushes, device
 * self-clean, HEPA and mop, each with a matching *_usage value, plus a dust_box_need_clean flag
 * kept as a string and counters of sweeps or mop runs since the dust box or tank was last cleaned.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Each field is a nullable var that defaults to null, so a reply missing a key leaves that field
 * null, and callers can change values after parsing.
 */
data class MaintainBean(
    @SerializedName("filter_screen")
    var filterScreen: Int? = null,

    @SerializedName("side_brush")
    var sideBrush: Int? = null,

    @SerializedName("main_brush")
    var mainBrush: Int? = null,

    @SerializedName("device_keep_clean")
    var deviceKeepClean: Int? = null,

    @SerializedName("hepa_clean")
    var hepaClean: Int? = null,

    @SerializedName("mop_clean")
    var mopClean: Int? = null,

    @SerializedName("filter_screen_usage")
    var filterScreenUsage: Int? = null,

    @SerializedName("side_brush_usage")
    var sideBrushUsage: Int? = null,

    @SerializedName("main_brush_usage")
    var mainBrushUsage: Int? = null,

    @SerializedName("keep_clean_usage")
    var keepCleanUsage: Int? = null,

    @SerializedName("hepa_clean_usage")
    var hepaCleanUsage: Int? = null,

    @SerializedName("mop_clean_usage")
    var mopCleanUsage: Int? = null,

    @SerializedName("dust_box_need_clean")
    var dustBoxNeedClean: String? = null,

    @SerializedName("sweep_time_without_clean_dust_box")
    var sweepTimeWithoutCleanDustBox: Int? = null,

    @SerializedName("mop_num_without_simple_tank_clean")
    var mopNumWithoutSimpleTankClean: Int? = null,

    @SerializedName("mop_num_without_deep_tank_clean")
    var mopNumWithoutDeepTankClean: Int? = null
)
