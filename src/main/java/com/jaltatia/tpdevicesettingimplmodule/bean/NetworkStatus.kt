/*
 * Immutable holder of four Boolean flags for gateway, internet, cloud and DNS.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class NetworkStatus(
    val gateWayStatus: Boolean,
    val internetStatus: Boolean,
    val cloudServiceStatus: Boolean,
    val dnsStatus: Boolean
)
