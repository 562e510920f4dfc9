package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is a mutable nullable var defaulting to null, so unset values stay null rather than
 * zero. Each part has a plain field and a matching *_usage field; dustBoxNeedClean alone is a
 * String, not an Int.
 */
data class MaintainBean(
    @c_2("filter_screen")
    var filterScreen: Int? = null,

    @c_2("side_brush")
    var sideBrush: Int? = null,

    @c_2("main_brush")
    var mainBrush: Int? = null,

    @c_2("device_keep_clean")
    var deviceKeepClean: Int? = null,

    @c_2("hepa_clean")
    var hepaClean: Int? = null,

    @c_2("mop_clean")
    var mopClean: Int? = null,

    @c_2("filter_screen_usage")
    var filterScreenUsage: Int? = null,

    @c_2("side_brush_usage")
    var sideBrushUsage: Int? = null,

    @c_2("main_brush_usage")
    var mainBrushUsage: Int? = null,

    @c_2("keep_clean_usage")
    var keepCleanUsage: Int? = null,

    @c_2("hepa_clean_usage")
    var hepaCleanUsage: Int? = null,

    @c_2("mop_clean_usage")
    var mopCleanUsage: Int? = null,

    @c_2("dust_box_need_clean")
    var dustBoxNeedClean: String? = null,

    @c_2("sweep_time_without_clean_dust_box")
    var sweepTimeWithoutCleanDustBox: Int? = null,

    @c_2("mop_num_without_simple_tank_clean")
    var mopNumWithoutSimpleTankClean: Int? = null,

    @c_2("mop_num_without_deep_tank_clean")
    var mopNumWithoutDeepTankClean: Int? = null
)
