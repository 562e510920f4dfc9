/*
 * Holds the PoE port count plus the system-wide and per-port power limits, each a nullable Int.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class POECapability(
    @SerializedName("poe_port_num") val poePortNum: Int? = null,
    @SerializedName("sys_power_limit") val sysPowerLimit: Int? = null,
    @SerializedName("single_power_limit") val singlePowerLimit: Int? = null,
)
