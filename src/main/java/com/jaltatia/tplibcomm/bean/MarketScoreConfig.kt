/*
 * Holds six read-only optional integers; each defaults to null, so readers must handle absent
 * values.
 */
package com.jaltatia.tplibcomm.bean

data class MarketScoreConfig(
    val addIpcSuccess: Int? = null,
    val addRouterSuccess: Int? = null,
    val addDoorbellSuccess: Int? = null,
    val stopPhoneCall: Int? = null,
    val shareIpcSuccess: Int? = null,
    val finishCloudStorageRecharge: Int? = null,
)
