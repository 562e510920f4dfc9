/*
 * Holds the recharge state as a nullable string that defaults to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class RechargeBean(
    val state: String? = null
)
