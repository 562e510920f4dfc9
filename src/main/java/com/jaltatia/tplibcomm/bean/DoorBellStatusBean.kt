/*
 * Doorbell power readings kept as raw integers; @SerializedName maps the snake_case JSON keys.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class DoorBellStatusBean(
    @SerializedName("remain_power")
    val remainPower: Int? = null,
    @SerializedName("charge_status")
    val chargeStatus: Int? = null,
)
