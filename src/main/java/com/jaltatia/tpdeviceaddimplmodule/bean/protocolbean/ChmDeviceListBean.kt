/*
 * Pairs a device uuid with its ip, both defaulting to empty strings.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmDeviceListBean(
    val uuid:String="",
    val ip:String=""
)
