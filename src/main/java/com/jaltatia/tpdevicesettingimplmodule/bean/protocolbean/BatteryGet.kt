/*
 * Model wrapping a CommonGetBean under "battery", passing "get" to the Method superclass.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class BatteryGet(
    val battery: CommonGetBean,
): Method(
    "get"
)
