/*
 * Wraps an optional battery object, which is null when the response omits it.
 */
package com.jaltatia.tplibcomm.bean

data class BatteryResponseBean(
    val battery: BatteryBean? = null
)
