/*
 * Pairs an alarm type with its enabled flag, both held as nullable strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChannelFaceStrategyAlarmInfo(
    val type: String? = null,
    val enabled: String? = null
)
