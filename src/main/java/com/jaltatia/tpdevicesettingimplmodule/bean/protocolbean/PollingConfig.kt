/*
 * Pairs a nullable enable flag string with an integer polling interval.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PollingConfig(
    val enable: String?,
    val interval: Int
)
