/*
 * Carries a device ID with day and month ranges as strings, every field nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class QueryCardFlow(
    val deviceId: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val startMonth: String? = null,
    val endMonth: String? = null
)
