package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every limit defaults to null, so an unset value stays distinct from zero; check before use.
 */
data class MaintainMaxHourBean(
    @c_2("filter_screen")
    var filterScreen:Int? = null,
    @c_2("side_brush")
    var sideBrush:Int? = null,
    @c_2("main_brush")
    var mainBrush:Int? = null,
    @c_2("device_keep_clean")
    var deviceKeepClean:Int? = null,
    @c_2("hepa_clean")
    var hepaClean:Int? = null,
    @c_2("mop_clean")
    var mopClean:Int? = null
)
