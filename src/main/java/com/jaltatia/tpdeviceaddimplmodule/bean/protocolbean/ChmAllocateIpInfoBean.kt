/*
 * Carries a single required ip string for IP allocation data.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmAllocateIpInfoBean(
    val ip: String
)
