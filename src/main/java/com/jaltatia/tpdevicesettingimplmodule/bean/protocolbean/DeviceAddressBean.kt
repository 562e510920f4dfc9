/*
 * Device address record whose fields are all nullable Strings that default to null, so any may be
 * missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DeviceAddressBean(
    val deviceId: String? = null,
    val address: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val street: String? = null
)
