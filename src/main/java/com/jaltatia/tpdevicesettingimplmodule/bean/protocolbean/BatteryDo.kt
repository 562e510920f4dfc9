/*
 * Model wrapping a BatteryDoBean under "battery", passing "do" to the Method superclass.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class BatteryDo(
    val battery: BatteryDoBean
) : Method("do")
