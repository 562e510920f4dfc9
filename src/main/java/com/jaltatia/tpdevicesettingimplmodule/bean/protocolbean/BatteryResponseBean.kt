/*
 * Holds an optional battery object, which is null when the response has none.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class BatteryResponseBean(
    val battery: BatteryBean? = null,
)
