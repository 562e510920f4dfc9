/*
 * Gson model of charging-base actions: mop washing, mop drying, dust collection, water pumping and
 * cleaning tank light state, each an optional string under its snake_case key.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetChargeBaseStateBean(
    @SerializedName("wash_mop")
    var washMop: String? = null,
    @SerializedName("dry_mop")
    var dryMop: String? = null,
    @SerializedName("collect_dust")
    var collectDust: String? = null,
    @SerializedName("pump_water")
    var pumpWater: String? = null,
    @SerializedName("cleaning_tank_light_state")
    var lightState: String? = null
)
