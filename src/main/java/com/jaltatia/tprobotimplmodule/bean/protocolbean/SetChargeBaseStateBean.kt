package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All five station states are strings, not booleans, and each defaults to null.
 */
data class SetChargeBaseStateBean(
    @c_2("wash_mop")
    var washMop: String? = null,
    @c_2("dry_mop")
    var dryMop: String? = null,
    @c_2("collect_dust")
    var collectDust: String? = null,
    @c_2("pump_water")
    var pumpWater: String? = null,
    @c_2("cleaning_tank_light_state")
    var lightState: String? = null
)
