package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * The device's basic_state section of robot_control, as RobotManagerImpl.requestBasicState reads
 * it into a RobotBasicStateBean. Every field is null when the device leaves it out.
 */
data class BasicStateBean(
    @SerializedName("battery_level")
    var batteryLevel: Int? = null,
    @SerializedName("main_state")
    var mainState: Int? = null,
    @SerializedName("sub_state")
    var subState: Int? = null,
    @SerializedName("clean_finish")
    var cleanFinish: Int? = null,
    var onboard: Int? = null,
    @SerializedName("collect_dust")
    var collectDust: Int? = null,
    @SerializedName("wash_mop")
    var washMop: Int? = null,
    @SerializedName("dry_mop")
    var dryMop: Int? = null,
    @SerializedName("pump_water")
    var pumpWater: Int? = null,
    @SerializedName("cleaning_tank_light_state")
    var cleaningTankLightState: Int? = null,
    @SerializedName("base_self_clean")
    var baseSelfClean: Int? = null,
    var temperature: Float? = null,
    var humidity: Float? = null,
    @SerializedName("mop_installed_status")
    var mopInstalledStatus: Int? = null,
    @SerializedName("water_box_installed")
    var waterBoxInstalled: Int? = null,
    @SerializedName("water_box_state")
    var waterBoxState: Int? = null,
    @SerializedName("clean_sink_state")
    var cleanSinkState: Int? = null,
    @SerializedName("fast_map")
    var fastMap: Int? = null,
    @SerializedName("clean_sweep_mop_state")
    var cleanSweepMopState: Int? = null,
    @SerializedName("dust_box_installed")
    var dustBoxInstalled: Int? = null,
    @SerializedName("charge_base_connection_state")
    var chargeBaseConnectionState: Int? = null,
    @SerializedName("charge_base_upgrade_flag")
    var chargeBaseUpgradeFlag: Int? = null,
    @SerializedName("mechanical_switch")
    var mechanicalSwitch: Int? = null,
    @SerializedName("steering_gear_state")
    var steeringGearState: Int? = null,
    @SerializedName("breakpoint_clean_flag")
    var breakpointCleanFlag: Int? = null,
    @SerializedName("wash_tank_need_clean")
    var washTankNeedClean: Int? = null
)
