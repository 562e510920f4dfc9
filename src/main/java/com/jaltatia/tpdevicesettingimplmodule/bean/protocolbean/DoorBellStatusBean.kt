/*
 * Doorbell battery status, where the JSON keys remain_power and charge_status map onto nullable
 * Ints that default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoorBellStatusBean(
    @SerializedName("remain_power")
    val remainPower: Int? = null,
    @SerializedName("charge_status")
    val chargeStatus: Int? = null,
)
