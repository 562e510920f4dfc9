/*
 * Carries a required battery request, passed to Method with the name "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class BatterySet(
    val battery: BatteryReqBean,
): Method("set")
